/*
 * Sets up the Tanx SDK once for all adapters and turns Tanx load results into mediation callbacks.
 * initSDK builds a TanxConfig from server extras, the app label, device ids and any controller,
 * user tags or setting config given earlier through the setters, then calls TanxSdk.init. Callers
 * that arrive while that runs are queued under lock, and notifyInitCallbacks answers them all
 * together. The setters must run before initSDK for their values to reach the config. After a
 * load, adapters call fillExtraData and then one of the two handle methods.
 */
package com.anythink.network.tanx;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.alimm.tanx.core.SdkConstant;
import com.alimm.tanx.core.TanxCoreSdk;
import com.alimm.tanx.core.TanxInitListener;
import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;
import com.alimm.tanx.core.ad.loader.ITanxRequestLoader;
import com.alimm.tanx.core.config.SettingConfig;
import com.alimm.tanx.core.config.TanxConfig;
import com.alimm.tanx.ui.TanxSdk;
import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingListenerExt;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.ATCustomLoadListenerExt;
import com.anythink.core.api.ATDeviceUtils;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.ATSDKGlobalSetting;
import com.anythink.core.api.BaseAd;
import com.anythink.core.api.MediationInitCallback;
import com.tanx.onlyid.api.DeviceID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Tanx初始化工具类 <br/>
 */
public class TanxATInitManager extends ATInitMediation {
	private static final String TAG = TanxATInitManager.class.getSimpleName();
	/**
	 * Created lazily by getInstance with double-checked locking on the class, so every adapter
	 * shares one manager and one callback queue.
	 */
	private static TanxATInitManager instance;
	private Map<String, List<String>> userTags;
	/**
	 * Callers waiting for the current init. Guarded by lock, created on the first initSDK and
	 * emptied after each notify.
	 */
	private List<MediationInitCallback> initCallbacks;

	private final Object lock = new Object();
	/**
	 * True from the moment one caller starts TanxSdk.init until notifyInitCallbacks runs; in
	 * between, later callers only enqueue.
	 */
	private AtomicBoolean initializing = new AtomicBoolean(false);

	private boolean initDone;
	private String userId;

	private TanxATCustomController customController;
	private SettingConfig settingConfig;

	private TanxATInitManager() {
	}

	public static TanxATInitManager getInstance() {

		if (instance == null) {
			synchronized (TanxATInitManager.class) {
				if (instance == null) {
					instance = new TanxATInitManager();
				}
			}
		}
		return instance;
	}

	@Override
	public void initSDK(Context context, Map<String, Object> serviceExtras, MediationInitCallback callback) {
		// Delegates with an empty local extras map.
		this.initSDK(context, serviceExtras, new HashMap<String, Object>(1), callback);
	}


	public void initSDK(Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras, final MediationInitCallback callback) {

		// When TanxSdk.mIsInit holds 2, the callback succeeds at once without being queued and
		// without touching the busy flag.
		if (TanxSdk.mIsInit.get() == 2) {
			if (callback != null) {
				callback.onSuccess();
			}
			return;
		}
		synchronized (lock) {
			// A caller arriving during an init joins the queue and gets the same result; no second
			// TanxSdk.init is started.
			if (initializing.get()) {
				if (callback != null) {
					initCallbacks.add(callback);
				}
				return;
			}
			if (initCallbacks == null) {
				initCallbacks = new ArrayList<>();
			}
			initializing.set(true);
			if (callback != null) {
				initCallbacks.add(callback);
			}
		}

		// Failing here still drains the queue and clears initializing, so a later call can retry.
		if (!(context.getApplicationContext() instanceof Application)) {
			notifyInitCallbacks(false, "Tanx init failed: param \"Application\"  is required when call init()");
			return;
		}
		String appId = getStringFromMap(serviceExtras, "app_id");
		String appKey = getStringFromMap(serviceExtras, "app_key");
		PackageManager packageManager = context.getPackageManager();
		String appName = packageManager.getApplicationLabel(context.getApplicationInfo()).toString();

		TanxConfig.Builder builder = new TanxConfig.Builder().appName(appName)
				.appId(appId)
				.appKey(appKey);
		// Both id switches default to on and change only through a custom controller, which also
		// supplies the OAID in place of ATDeviceUtils.
		builder.oaidSwitch(true);
		builder.idAllSwitch(true);

		if (customController != null) {
			builder.imei(customController.getImei());
			builder.oaid(customController.getOaid());
			builder.oaidSwitch(customController.oaidSwitch());
			builder.idAllSwitch(customController.idAllSwitch());
		} else {
			String oaid = ATDeviceUtils.getOaid();
			builder.oaid(oaid);
		}
		if (userTags != null) {
			builder.setUserTag(userTags);
		}
		if (settingConfig != null) {
			builder.dark(settingConfig);
		}

		if (ATSDK.isNetworkLogDebug()) {
			builder.debug(true);
		}

		TanxConfig config = builder.build();
		// A null result keeps the sensor setting the builder produced; only a definite value
		// overrides it.
		Boolean enabled = ATSDKGlobalSetting.isShakeEnabled(82);
		if (enabled != null) {
			config.setEnableSensor(enabled);
		}
		TanxSdk.init((Application) context.getApplicationContext(), config, new TanxInitListener() {
			@Override
			public void succ() {
				notifyInitCallbacks(true, "");
			}

			@Override
			public void error(int errorCode, String errorMessage) {
				notifyInitCallbacks(false, "Tanx init failed: " + errorCode + ", " + errorMessage);
			}
		});
	}

	public void setCustomController(TanxATCustomController controller) {
		this.customController = controller;
	}

	public void setUserTag(Map<String, List<String>> userTags) {
		this.userTags = userTags;
	}

	public void setSettingConfig(SettingConfig settingConfig) {
		this.settingConfig = settingConfig;
	}

	/**
	 * Holds lock while calling each queued callback and skips null entries. A caller arriving
	 * meanwhile blocks, then finds initializing false and starts a fresh init unless mIsInit
	 * already holds 2.
	 */
	private void notifyInitCallbacks(boolean success, String errorMsg) {

		synchronized (lock) {
			int size = initCallbacks.size();
			for (int i = 0; i < size; i++) {
				MediationInitCallback cb = initCallbacks.get(i);
				if (cb != null) {
					if (success) {
						cb.onSuccess();
					} else {
						cb.onFail(errorMsg);
					}
				}
			}

			initCallbacks.clear();
			initializing.set(false);
		}
	}

	@Override
	public String getNetworkName() {
		return "Tanx";
	}

	@Override
	public String getNetworkSDKClass() {
		return "com.alimm.tanx.ui.TanxSdk";
	}

	@Override
	public String getNetworkVersion() {
		return SdkConstant.getSdkVersion();
	}

	@Override
	public String getAdapterVersion() {
		return "UA_6.5.36";
	}

	@Override
	public Map<String, Boolean> getPluginClassStatus() {

		Map<String, Boolean> map = new HashMap<>();
		map.put("constraint-layout-*.aar", false);
		map.put("fastjson-*.aar", false);
		map.put("TanxCoreSdk-*.aar", false);
		map.put("onlyId-*.aar", false);
		try {
			Class<?> clz = ConstraintLayout.class;
			map.put("constraint-layout-*.aar", true);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		try {
			Class<?> clz = JSON.class;
			map.put("fastjson-*.aar", true);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		try {
			Class<?> clz = TanxCoreSdk.class;
			map.put("TanxCoreSdk-*.aar", true);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		try {
			Class<?> clz = DeviceID.class;
			map.put("onlyId-*.aar", true);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return map;
	}

	/**
	 * In bidding mode only an ATBiddingListenerExt is answered. It gets a fail when Tanx gives no
	 * bidding info, otherwise a success priced by getAdPrice in RMB cents (150 means 1.50 yuan),
	 * with the current milliseconds as token and a TanxATBiddingNotice holding loader and ad. The
	 * first of ads goes along, or null if none is given. Outside bidding, only an
	 * ATCustomLoadListenerExt receives the ads.
	 */
	public void handleAdDataLoadedCallback(boolean bidding,
										   ITanxRequestLoader loader, ITanxAd targetAd, ATBiddingListener biddingListener,
										   ATCustomLoadListener loadListener, BaseAd... ads) {


		if (bidding) {

			if (biddingListener instanceof ATBiddingListenerExt) {
				TanxBiddingInfo biddingInfo = targetAd.getBiddingInfo();
				if (biddingInfo == null) {
					ATBiddingResult result = ATBiddingResult.fail("biddingInfo = null");
					biddingListener.onC2SBidResult(result);
					return;
				}

				long price = biddingInfo.getAdPrice();
				BaseAd baseAd = ads != null && ads.length > 0 ? ads[0] : null;
				ATBiddingResult result = ATBiddingResult.success(price, System.currentTimeMillis() + "",
						new TanxATBiddingNotice(loader, targetAd), ATAdConst.CURRENCY.RMB_CENT);
				((ATBiddingListenerExt) biddingListener).onC2SBiddingResultWithData(result, baseAd);
			}

		} else {
			if (loadListener instanceof ATCustomLoadListenerExt) {
				((ATCustomLoadListenerExt) loadListener).onAdDataLoadedWithAds(ads);
			}
		}
	}

	/**
	 * Same as handleAdDataLoadedCallback, but for cached ads. Any non-null bidding listener gets
	 * onC2SBiddingResultWithCache, and any non-null load listener gets onAdCacheLoaded.
	 */
	public void handleAdCacheLoadedCallback(boolean bidding, ITanxRequestLoader loader, ITanxAd targetAd,
											ATBiddingListener biddingListener,
											ATCustomLoadListener loadListener,
											BaseAd... ads) {


		if (bidding) {

			BaseAd baseAd = ads != null && ads.length > 0 ? ads[0] : null;

			if (biddingListener != null) {
				TanxBiddingInfo biddingInfo = targetAd.getBiddingInfo();
				if (biddingInfo == null) {
					ATBiddingResult result = ATBiddingResult.fail("biddingInfo = null");
					biddingListener.onC2SBidResult(result);
					return;
				}

				long price = biddingInfo.getAdPrice();
				ATBiddingResult result = ATBiddingResult.success(price, System.currentTimeMillis() + "",
						new TanxATBiddingNotice(loader, targetAd), ATAdConst.CURRENCY.RMB_CENT);
				biddingListener.onC2SBiddingResultWithCache(result, baseAd);
			}

		} else {

			if (loadListener != null) {
				loadListener.onAdCacheLoaded(ads);
			}
		}

	}

	/**
	 * Does nothing when either argument is null.
	 */
	public void fillExtraData(Map<String, Object> info, ITanxAd targetAd) {

		if (info != null && targetAd != null) {
			info.put("tanx_request_id", targetAd.getRequestId());
		}

	}

	/**
	 * Returns the first non-empty of: the given id, the OAID from ATDeviceUtils, the cached field,
	 * then UP_ID from the anythink_sdk preferences, which is cached before being returned. Gives
	 * an empty string when context is null or reading preferences throws. An empty cached value
	 * fails the isEmpty check, so the next call reads preferences again.
	 */
	final String getUserId(Context context, String userId) {
		if (!TextUtils.isEmpty(userId)) {
			return userId;
		}

		String oaid = ATDeviceUtils.getOaid();
		if (!TextUtils.isEmpty(oaid)) {
			return oaid;
		}

		if (!TextUtils.isEmpty(this.userId)) {
			return this.userId;
		}

		if (context != null) {
			try {
				SharedPreferences sp = context.getSharedPreferences("anythink_sdk", Context.MODE_PRIVATE);
				this.userId = sp.getString("UP_ID", "");
				return this.userId;
			} catch (Exception e) {
				return "";
			}
		}

		return "";
	}

}

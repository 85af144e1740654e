/*
 * Runs JD SDK initialisation through one process-wide instance and turns a finished ad load into a
 * mediation callback. initSDK moves to the main thread. If the SDK already reports success, the
 * callback runs at once. Otherwise callbacks are queued under a lock and only the first caller
 * starts init, while later callers wait in the queue. notifyInitResult, called directly or through
 * JADATAsyncInitCallback, drains that queue and clears initializing so a later call can init
 * again. After an async failure, the next attempt uses the blocking init.
 */
package com.anythink.network.jingdong;

import android.content.Context;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.BaseAd;
import com.anythink.core.api.MediationInitCallback;
import com.jd.ad.sdk.bl.initsdk.JADPrivateController;
import com.jd.ad.sdk.bl.initsdk.JADYunSdk;
import com.jd.ad.sdk.bl.initsdk.JADYunSdkConfig;
import com.jd.ad.sdk.dl.model.IJADExtra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class JADATInitManager extends ATInitMediation {
    private static final String TAG = JADATInitManager.class.getSimpleName();

    private static final String APP_ID_KEY = "app_id";

    // server
    public static final String SLOT_ID_KEY = "slot_id";
    public static final String UNIT_TYPE_KEY = "unit_type";
    public static final String SHOW_CLOSE_KEY = "show_close";
    public static final String SKIP_TIME_KEY = "skip_time";
    public static final String SKIP_BUTTON_KEY = "skip_button";

    /**
     * Values of unit_type in serverInfo. JADATAdapter switches on them to build the slot and pick
     * the wrapper, and JADATNativeAd checks for the splash value.
     */
    public static final int EXPRESS_FEED_TYPE = 1;
    public static final int SELF_RENDER_FEED_TYPE = 2;
    public static final int SELF_RENDER_SPLASH_TYPE = 3;
    public static final int SELF_RENDER_INTERSTITIAL_TYPE = 4;

    // init
    volatile boolean initFailed;
    /**
     * Guards pendingCallbacks and the check-then-set of initializing, so of two callers holding
     * the lock in turn, the second sees the first's init as running.
     */
    private final Object lock = new Object();
    /**
     * Callbacks waiting on the current init. Created lazily and emptied by each notifyInitResult.
     */
    private List<MediationInitCallback> pendingCallbacks;
    private AtomicBoolean initializing = new AtomicBoolean(false);

    /**
     * Created on the first init unless one was given through setJADPrivateController, then reused
     * for every later config.
     */
    private JADPrivateController privateController;
    /**
     * Read only when the config is built, so it affects only init attempts made after
     * setSupportMultiProcess is called.
     */
    private boolean supportMultiProcess;

    private JADATInitManager() {
    }

    private static volatile JADATInitManager sInstance;

    /**
     * Double-checked locking on the volatile field yields a single instance even when first called
     * from several threads.
     */
    public static JADATInitManager getInstance() {
        if (sInstance == null) {
            synchronized (JADATInitManager.class) {
                if (sInstance == null) {
                    sInstance = new JADATInitManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * Converts pixels to dp, rounding halves up by adding 0.5 before the int cast. For example,
     * 1081 px at density 2.0 is 540.5, plus 0.5 gives 541. 1080 px at density 3.0 gives 360.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Init with no caller callback. The outcome still reaches any callbacks queued by other
     * callers.
     */
    public void initSDK(Context context, Map<String, Object> serviceExtras) {
        initSDK(context, serviceExtras, null);
    }

    @Override
    public void initSDK(final Context context, Map<String, Object> serviceExtras, final MediationInitCallback callback) {
        // The app id is read on the calling thread, while the SDK work runs in the posted
        // runnable.
        final String appId = getStringFromMap(serviceExtras, APP_ID_KEY);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                initSdkInternal(context, appId, ATSDK.isNetworkLogDebug(), callback);
            }
        });
    }

    private void initSdkInternal(Context context, String appId, boolean isDebug, MediationInitCallback callback) {
        // if JADYunSdk has initialised
        boolean isInitSuccess = JADYunSdk.isInitSuccess();
        // An SDK that is already initialised answers the caller at once, without touching the
        // queue or the initializing flag.
        if (isInitSuccess) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        synchronized (lock) {
            if (pendingCallbacks == null) {
                pendingCallbacks = new ArrayList<>();
            }

            // An init is already in flight, so this caller only queues. Its callback fires from
            // that init's notifyInitResult.
            if (initializing.get()) {
                if (callback != null) {
                    pendingCallbacks.add(callback);
                }
                return;
            }

            initializing.set(true);
            if (callback != null) {
                pendingCallbacks.add(callback);
            }
        }
        // Runs outside the lock so a slow SDK start does not stop other callers from queueing.
        try {
            if (privateController == null) {
                privateController = createPrivateController();
            }

            // JADYunSdk init
            JADYunSdkConfig config = new JADYunSdkConfig.Builder()
                    .setAppId(appId)          // app id. required
                    .setEnableLog(isDebug)          // whether print log
                    .setPrivateController(privateController)      // privacy controller
                    .setSupportMultiProcess(supportMultiProcess)  // multi process
                    .build();
            // initFailed is true only after an async init has failed (see JADATAsyncInitCallback).
            if (initFailed) {
                // an earlier async init failed, so init synchronously this time
                JADYunSdk.init(context, config);
                // The blocking init gives no result itself, so success is read back from the SDK.
                // If it worked, initFailed returns to false and the next attempt goes async again.
                initFailed = !JADYunSdk.isInitSuccess();
                notifyInitResult(!initFailed, "", "");
            } else {
                // The result comes back through JADATAsyncInitCallback, which calls
                // notifyInitResult.
                JADYunSdk.asyncInit(context, config, new JADATAsyncInitCallback(this));
            }
        } catch (Throwable e) {
            // A throw while building the config or starting init fails every queued callback with
            // an empty code and resets initializing.
            notifyInitResult(false, "", e.getMessage());
        }
    }

    /**
     * Every queued callback gets the same outcome, and failures are formatted as code, " | ", msg.
     * For example, code 5 with msg timeout gives "5 | timeout", and empty code and msg give " | ".
     */
    final void notifyInitResult(boolean isSuccess, String code, String msg) {
        synchronized (lock) {
            if (pendingCallbacks != null && pendingCallbacks.size() > 0) {
                for (int i = 0; i < pendingCallbacks.size(); i++) {
                    MediationInitCallback mediationInitCallback = pendingCallbacks.get(i);
                    if (mediationInitCallback != null) {
                        if (isSuccess) {
                            mediationInitCallback.onSuccess();
                        } else {
                            mediationInitCallback.onFail(code + " | " + msg);
                        }
                    }
                }
                pendingCallbacks.clear();
            }
        }
        // Reset after the queue is drained, so a later caller starts a fresh init instead of
        // waiting on a finished one.
        initializing.set(false);
    }

    public void setSupportMultiProcess(boolean support) {
        supportMultiProcess = support;
    }

    @Override
    public String getNetworkVersion() {
        return JADYunSdk.getSDKVersion();
    }

    @Override
    public Map<String, Boolean> getPluginClassStatus() {
        // Holds only the missing AndroidX classes, each mapped to false. When both are present the
        // map is empty.
        Map<String, Boolean> pluginClassStatus = new HashMap<>();
        try {
            Class.forName("androidx.core.content.ContextCompat");
        } catch (Throwable e) {
            pluginClassStatus.put("androidx.core:core", false);
        }
        try {
            Class.forName("androidx.appcompat.app.AppCompatActivity");
        } catch (Throwable e) {
            pluginClassStatus.put("androidx.appcompat:appcompat", false);
        }
        return pluginClassStatus;
    }

    @Override
    public String getAdapterVersion() {
        return "UA_6.5.36";
    }

    @Override
    public String getNetworkName() {
        return "JingDong";
    }

    @Override
    public String getNetworkSDKClass() {
        return "com.jd.ad.sdk.bl.initsdk.JADYunSdk";
    }

    public void setJADPrivateController(JADPrivateController privateController) {
        this.privateController = privateController;
    }

    /**
     * An anonymous controller that overrides no method.
     */
    private JADPrivateController createPrivateController() {
        return new JADPrivateController() {
        };
    }

    /**
     * In bidding mode only the first ad is offered, priced from the SDK extra. Outside bidding,
     * all ads go to the load listener. A missing extra or a price of 0 or less is a failed bid:
     * price 150 succeeds as 150 RMB cents, while price 0 fails with "JAD bid with price:0".
     */
    public void handleAdLoadedCallback(boolean isBidding, IJADExtra iadExtra, ATBiddingListener biddingListener, ATCustomLoadListener customLoadListener, final BaseAd... baseAds) {
        if (isBidding) {
            BaseAd baseAd = null;
            if (baseAds != null && baseAds.length > 0) {
                baseAd = baseAds[0] ;
            }

            if (biddingListener != null) {
                int price = 0;
                if (iadExtra != null) {
                    price = iadExtra.getPrice();
                }
                if (price > 0) {
                    // The string argument after the price is the current time in milliseconds, so
                    // it differs from bid to bid.
                    ATBiddingResult result = ATBiddingResult.success(price, System.currentTimeMillis() + "", null, ATAdConst.CURRENCY.RMB_CENT);
                    biddingListener.onC2SBiddingResultWithCache(result, baseAd);
                } else {
                    ATBiddingResult result = ATBiddingResult.fail("JAD bid with price:" + price);
                    biddingListener.onC2SBiddingResultWithCache(result, null);
                }
            }
        } else if (customLoadListener != null) {
            customLoadListener.onAdCacheLoaded(baseAds);
        }
    }
}

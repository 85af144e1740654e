/*
 * Adapts an OPPO hot splash ad to the mediation framework's CustomSplashAdapter. A load reads
 * pos_id and the display options from the extras and fails at once without a placement id. It then
 * initializes the SDK through OppoATInitManager and builds a HotSplashAd with a clamped fetch
 * timeout and splashListener. splashListener keeps adReady in step with the ad, true after
 * onAdReady and false again after onAdShow, and forwards clicks, show and dismiss to the
 * impression listener. startBiddingRequest uses the same load path with biddingRequested set.
 */
package com.anythink.network.oppo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.heytap.msp.mobad.api.ad.HotSplashAd;
import com.heytap.msp.mobad.api.listener.IHotSplashListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;

import java.util.Map;

public class OppoATSplashAdapter extends CustomSplashAdapter {
    public static final String TAG = "OppoATSplashAdapter";

    private HotSplashAd hotSplashAd;

    private String placementId;

    /**
     * Optional display settings read from localExtras and passed unchanged to SplashAdParams.
     */
    private View bottomArea = null;
    private Boolean showPreLoadPage = true;
    private String title = "";
    private String desc = "";
    private boolean adReady;
    private boolean biddingRequested;


    @Override
    public void loadCustomNetworkAd(final Context context, final Map<String, Object> serviceExtras, Map<String, Object> localExtras) {
        parseParams(serviceExtras, localExtras);
        if (TextUtils.isEmpty(placementId)) {
            notifyATLoadFail("", "Oppo: pos_id is empty.");
            return;
        }

        OppoATInitManager.getInstance().initSDK(context, serviceExtras, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                loadSplashAd(context);
            }

            @Override
            public void onFail(String message) {
                notifyATLoadFail("", message);
            }
        });
    }

    private void parseParams(Map<String, Object> serviceExtras, Map<String, Object> localExtras) {
        placementId = ATInitMediation.getStringFromMap(serviceExtras, "pos_id");
        showPreLoadPage = ATInitMediation.getBooleanFromMap(localExtras, "splash_isShowPreLoadPage");

        title = ATInitMediation.getStringFromMap(localExtras, "splash_title");
        desc = ATInitMediation.getStringFromMap(localExtras, "splash_desc");

        try {
            // bottom_area is used only when it holds a View. Any other value leaves bottomArea
            // unchanged, and an exception while reading it is printed and ignored.
            if (localExtras.containsKey("bottom_area")) {
                Object bottomAreaValue = localExtras.get("bottom_area");
                if (bottomAreaValue instanceof View) {
                    bottomArea = (View) bottomAreaValue;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void loadSplashAd(Context context) {
        int timeout = mFetchAdTimeout;
        // The framework timeout is clamped to 3000 to 5000 ms: 2000 becomes 3000, 8000 becomes
        // 5000, and 4000 is kept.
        if (timeout < 3000) {
            timeout = 3000;
        } else if (timeout > 5000) {
            timeout = 5000;
        }

        SplashAdParams splashAdParams = new SplashAdParams.Builder()
                .setFetchTimeout(timeout)
                .setShowPreLoadPage(showPreLoadPage)
                .setBottomArea(bottomArea)
                .setTitle(title)
                .setDesc(desc)
                .build();

        // No loadAd call follows the constructor here; readiness is learned only through
        // splashListener's onAdReady.
        hotSplashAd = new HotSplashAd(context, placementId, splashListener, splashAdParams);
    }

    @Override
    public void destory() {
        if (hotSplashAd != null) {
            hotSplashAd.destroyAd();
        }
        splashListener = null;
    }

    @Override
    public boolean isAdReady() {
        // Reflects the listener flag rather than asking the SDK, so it is true from onAdReady
        // until onAdShow.
        return adReady;
    }

    @Override
    public String getNetworkPlacementId() {
        return placementId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return OppoATInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return OppoATInitManager.getInstance().getNetworkName();
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        if (hotSplashAd != null) {
            hotSplashAd.showAd(activity);
        }
    }


    private IHotSplashListener splashListener = new IHotSplashListener() {
        @Override
        public void onAdReady() {
            adReady = true;
            // adReady is set before the load is reported, so isAdReady is already true by the time
            // any listener hears of the load.
            OppoATInitManager.getInstance().handleAdCacheLoadedCallback(biddingRequested, hotSplashAd, hotSplashAd.getECPM(), mBiddingListener, mLoadListener);
        }

        @Override
        public void onAdDismissed() {
            if (mImpressionListener != null) {
                mImpressionListener.onSplashAdDismiss();
            }
        }

        @Override
        public void onAdShow(String extra) {
            // Cleared on show, so the same ad is not reported ready again.
            adReady = false;
            if (mImpressionListener != null) {
                mImpressionListener.onSplashAdShow();
            }
        }

        @Override
        public void onAdFailed(int code, String msg) {
            notifyATLoadFail(String.valueOf(code), msg);
        }

        @Override
        public void onAdClick() {
            if (mImpressionListener != null) {
                mImpressionListener.onSplashAdClicked();
            }
        }
    };

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras, ATBiddingListener biddingListener) {
        // The flag stays set for later loads on this adapter and is passed on when onAdReady
        // fires.
        biddingRequested = true;
        loadCustomNetworkAd(context, serviceExtras, localExtras);
        return true;
    }
}

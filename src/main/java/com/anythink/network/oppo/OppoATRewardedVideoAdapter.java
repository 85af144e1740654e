/*
 * Adapts an OPPO rewarded video ad to the mediation framework's CustomRewardVideoAdapter. A load
 * reads pos_id from the service extras and fails at once if it is empty. Otherwise it initializes
 * the SDK through OppoATInitManager and, on success, builds a RewardVideoAd bound to adListener
 * and requests it. adListener turns SDK callbacks into load results and impression-listener
 * events, and closeReported limits the close event to a single report per show.
 * startBiddingRequest runs the same load path with biddingRequested set, and that flag is passed
 * on when the ad loads.
 */
package com.anythink.network.oppo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

import java.util.Map;

public class OppoATRewardedVideoAdapter extends CustomRewardVideoAdapter {

    private RewardVideoAd rewardVideoAd;

    private String placementId;

    private static final String TAG = "OppoATRewardedVideoAdapter";

    private boolean biddingRequested;

    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serviceExtras, final Map<String, Object> localExtras) {
        parsePosId(serviceExtras);
        if (TextUtils.isEmpty(placementId)) {
            notifyATLoadFail("", "oppo: pos_id is empty.");
            return;
        }

        // The application context is used both for the init and for the ad, so the ad is built on
        // it rather than on the context passed in.
        final Context appContext = context.getApplicationContext();

        OppoATInitManager.getInstance().initSDK(appContext, serviceExtras, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                loadRewardVideo(appContext);
            }

            @Override
            public void onFail(String message) {
                notifyATLoadFail("", message);
            }
        });
    }

    private void loadRewardVideo(Context applicationContext) {
        // Reset for each new ad, so a close reported for a previous show cannot suppress this
        // one's.
        closeReported = false;
        RewardVideoAdParams rewardVideoAdParams = new RewardVideoAdParams.Builder().build();

        rewardVideoAd = new RewardVideoAd(applicationContext, placementId, adListener);
        rewardVideoAd.loadAd(rewardVideoAdParams);
    }


    @Override
    public void destory() {
        if (rewardVideoAd != null) {
            rewardVideoAd.destroyAd();
        }
        closeReported = false;
        adListener = null;
    }

    @Override
    public boolean isAdReady() {
        return rewardVideoAd != null && rewardVideoAd.isReady();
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
    public void show(Activity activity) {
        if (rewardVideoAd != null) {
            rewardVideoAd.showAd();
        }
        // closeReported is cleared after showAd returns, so the first close callback of this
        // showing is reported.
        closeReported = false;
    }

    private void parsePosId(Map<String, Object> mediationExtras) {
        placementId = ATInitMediation.getStringFromMap(mediationExtras, "pos_id");
    }

    /**
     * Set by whichever of onVideoPlayClose or onLandingPageClose comes first; the other then
     * reports nothing, so the close event reaches the impression listener once.
     */
    private boolean closeReported = false;
    private IRewardVideoAdListener adListener = new IRewardVideoAdListener() {

        @Override
        public void onReward(Object... data) {
            if (mImpressionListener != null) {
                mImpressionListener.onReward();
            }

        }

        @Override
        public void onAdSuccess() {
            // The eCPM is read from the ad when it loads and handed to OppoATInitManager, together
            // with the bidding flag and both listeners.
            OppoATInitManager.getInstance().handleAdCacheLoadedCallback(biddingRequested, rewardVideoAd, rewardVideoAd.getECPM(), mBiddingListener, mLoadListener);
        }

        @Override
        public void onAdFailed(String msg) {
        }

        @Override
        public void onAdFailed(int code, String msg) {
            notifyATLoadFail(String.valueOf(code), msg);
        }

        @Override
        public void onAdClick(long time) {
            if (mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdPlayClicked();
            }
        }

        @Override
        public void onVideoPlayStart() {
            if (mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdPlayStart();
            }
        }

        @Override
        public void onVideoPlayComplete() {
            if (mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdPlayEnd();
            }
        }

        @Override
        public void onVideoPlayError(String msg) {
            if (mImpressionListener != null) {
                // The SDK gives only a message, so it fills both the code and the message
                // arguments.
                mImpressionListener.onRewardedVideoAdPlayFailed(msg, msg);
            }
        }

        @Override
        public void onVideoPlayClose(long playTime) {
            if (!closeReported) {
                closeReported = true;
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdClosed();
                }
            }

        }

        @Override
        public void onLandingPageOpen() {
            // The flag stays as it is, so a page opened after the video close reports no second
            // close.
        }

        @Override
        public void onLandingPageClose() {
            if (!closeReported) {
                closeReported = true;
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdClosed();
                }
            }

        }
    };

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras, ATBiddingListener biddingListener) {
        // The flag is set before loading and is not cleared anywhere in this class, so it stays
        // set for every later load on this adapter.
        biddingRequested = true;
        loadCustomNetworkAd(context, serviceExtras, localExtras);
        return true;
    }
}

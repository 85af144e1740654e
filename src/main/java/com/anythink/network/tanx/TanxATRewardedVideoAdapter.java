/*
 * Loads and shows a Tanx rewarded video through the mediation adapter API. loadCustomNetworkAd
 * reads the server parameters, initializes the SDK, then requests the ad off the main thread. The
 * first ad in the result is kept and reported as loaded: ad types 30 and 31 go through a
 * data-loaded path and all other types through a cache-loaded path. show attaches a listener that
 * turns SDK callbacks into impression-listener events, and the isPlayEnded and isClosed flags make
 * play-end and close fire at most once. networkInfo collects extra ad data and the reward or error
 * outcome for getNetworkInfoMap.
 */
package com.anythink.network.tanx;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alimm.tanx.core.ad.ad.reward.ITanxRewardVideoAd;
import com.alimm.tanx.core.ad.ad.reward.model.VideoParam;
import com.alimm.tanx.core.ad.ad.template.rendering.reward.ITanxRewardExpressAd;
import com.alimm.tanx.core.ad.bean.RewardParam;
import com.alimm.tanx.core.ad.listener.ITanxAdLoader;
import com.alimm.tanx.core.ad.view.TanxAdView;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.core.request.TanxPlayerError;
import com.alimm.tanx.ui.TanxSdk;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.ATSDKGlobalSetting;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TanxATRewardedVideoAdapter extends CustomRewardVideoAdapter {

    static final String TAG = TanxATRewardedVideoAdapter.class.getSimpleName();
    String placementId;
    boolean videoMuted;

    /**
     * Set by notifyClosed and never reset, so the close event fires at most once per adapter.
     */
    boolean isClosed;

    ITanxRewardExpressAd rewardAd;

    Map<String, Object> networkInfo;

    /**
     * The same once-only guard for the play-end event, which both onVideoComplete and
     * onRewardArrived trigger.
     */
    boolean isPlayEnded;
    /**
     * Set by startBiddingRequest before loading. It is passed to both load callbacks together with
     * the bidding and load listeners.
     */
    boolean isBidding;

    /**
     * Copied from the loaded ad in onLoaded; closeForAdType reads it during show.
     */
    int adType;

    ITanxAdLoader.OnRewardAdLoadListener<ITanxRewardExpressAd> adLoadListener;

    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {

        readServerParams(serverExtras);

        // A missing pid fails the load at once, before the SDK is initialized.
        if (TextUtils.isEmpty(placementId)) {
            notifyATLoadFail("", " pid is empty.");
            return;
        }

        final Context appContext = context.getApplicationContext();

        TanxATInitManager.getInstance().initSDK(appContext, serverExtras, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                // If init completes on a background thread, the request runs there directly. If it
                // completes on the main thread, the request moves to the network request thread,
                // so loadRewardAd never starts on the main thread.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    loadRewardAd(appContext);
                } else {
                    runOnNetworkRequestThread(new Runnable() {
                        @Override
                        public void run() {
                            loadRewardAd(appContext);
                        }
                    });
                }
            }

            @Override
            public void onFail(String msg) {
                notifyATLoadFail("", msg);
            }
        });

    }

    private void readServerParams(Map<String, Object> serverExtras) {
        placementId = ATInitMediation.getStringFromMap(serverExtras, "pid");
        // The server flag defaults to 1, so muting is on unless video_muted is sent as another
        // value. A global mute setting, when set, then overrides it either way: video_muted 0 with
        // global mute true gives muted.
        videoMuted = ATInitMediation.getIntFromMap(serverExtras, "video_muted", 1) == 1;
        if (ATSDKGlobalSetting.isGlobalMute != null) {
            videoMuted = ATSDKGlobalSetting.isGlobalMute;
        }
        // A new map on each load, so info from an earlier load is not carried over.
        networkInfo = new HashMap<>();
    }

    private void loadRewardAd(final Context context) {
        TanxAdSlot adSlot = new TanxAdSlot.Builder()
                .pid(placementId)
                .setMediaUid(TanxATInitManager.getInstance().getUserId(context, mUserId))
                .setRewardParam(new RewardParam(true, true, true))
                .build();

        final ITanxAdLoader loader = TanxSdk.getSDKManager().createAdLoader(context);

        adLoadListener = new ITanxAdLoader.OnRewardAdLoadListener<ITanxRewardExpressAd>() {

            @Override
            public void onLoaded(List<ITanxRewardExpressAd> list) {
                // The assignment inside the condition stores the first ad in rewardAd. An empty
                // list or a null first entry fails the load, and any further ads in the list are
                // ignored.
                if (list == null || list.size() == 0 || (rewardAd = list.get(0)) == null) {
                    notifyATLoadFail("", "Tanx load failed: ad is empty");
                    return;
                }

                TanxATInitManager.getInstance().fillExtraData(networkInfo, rewardAd);

                adType = rewardAd.getAdType();
                networkInfo.put("tanx_reward_ad_type", adType);

                // Types 30 and 31 report through the data-loaded path right away. Any other type
                // reports through the cache-loaded path here, and onRewardVideoCached may call
                // that path again later.
                if (adType == 30 || adType == 31) {
                    TanxATInitManager.getInstance().handleAdDataLoadedCallback(isBidding, loader, rewardAd, mBiddingListener, mLoadListener);
                } else {
                    TanxATInitManager.getInstance().handleAdCacheLoadedCallback(isBidding, loader, rewardAd, mBiddingListener, mLoadListener);
                }
            }

            @Override
            public void onRewardVideoCached(ITanxRewardExpressAd rewardExpressAd) {
                TanxATInitManager.getInstance().handleAdCacheLoadedCallback(isBidding, loader, rewardAd, mBiddingListener, mLoadListener);
            }

            // A timeout sends no failure from this adapter.
            @Override
            public void onTimeOut() {

            }

            @Override
            public void onError(TanxError tanxError) {
                notifyATLoadFail(String.valueOf(tanxError.getCode()), tanxError.getMessage());
            }
        };
        loader.loadRewardAd(adSlot, adLoadListener);
    }

    @Override
    public void destory() {
        if (rewardAd != null) {
            rewardAd.setOnRewardAdListener(null);
            rewardAd.destroy();
        }

        adLoadListener = null;
    }

    @Override
    public boolean isAdReady() {
        return rewardAd != null;
    }

    @Override
    public String getNetworkPlacementId() {
        return placementId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return TanxATInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return TanxATInitManager.getInstance().getNetworkName();
    }

    @Override
    public void show(Activity activity) {
        // With no loaded ad or a null activity, show does nothing and reports no failure.
        if (rewardAd != null && activity != null) {
            rewardAd.setOnRewardAdListener(new ITanxRewardExpressAd.OnRewardAdListener() {
                @Override
                public void onAdShow(ITanxRewardVideoAd iTanxRewardVideoAd) {
                    if (mImpressionListener != null) {
                        mImpressionListener.onRewardedVideoAdPlayStart();
                    }
                }

                @Override
                public void onError(TanxError tanxError) {
                    Log.e(TAG, "onError: " + tanxError.getCode() + ", " + tanxError.getMessage());
                    Map<String, Object> errorInfo = new HashMap<>();
                    errorInfo.put("tanx_reward_error_code", tanxError.getCode());
                    errorInfo.put("tanx_reward_error_msg", tanxError.getMessage());
                    // The error details replace any earlier reward info under the same key, so
                    // getNetworkInfoMap shows the latest outcome.
                    networkInfo.put("at_reward_info", errorInfo);
                    if (mImpressionListener != null) {
                        mImpressionListener.onRewardFailed();
                    }

                    closeForAdType();
                }

                @Override
                public void onVideoError(TanxPlayerError tanxPlayerError) {
                    if (mImpressionListener != null) {
                        mImpressionListener.onRewardedVideoAdPlayFailed(String.valueOf(tanxPlayerError.getCode()), tanxPlayerError.getMessage());
                    }
                }

                @Override
                public void onAdClose() {
                    notifyClosed();
                }

                @Override
                public void onSkippedVideo() {
                    // Only records the dismiss type for the base class. The close is still
                    // reported through onAdClose or closeForAdType.
                    mDismissType = 2;
                }

                @Override
                public void onVideoComplete() {
                    notifyPlayEnd();
                }

                @Override
                public void onRewardArrived(boolean isRewardValid, int rewardType, Map<String, Object> extraInfo) {
                    // A reward can arrive without onVideoComplete, so play-end is sent here too.
                    // The isPlayEnded guard keeps it to one event when both fire.
                    notifyPlayEnd();

                    Log.e(TAG, "onRewardArrived: isRewardValid=" + isRewardValid + ", rewardType=" + rewardType + ", extraInfo=" + extraInfo);

                    Map<String, Object> rewardInfo = new HashMap<>();
                    rewardInfo.put("tanx_reward_type", rewardType);
                    rewardInfo.put("tanx_reward_extra_info", extraInfo);

                    networkInfo.put("at_reward_info", rewardInfo);

                    if (mImpressionListener != null) {
                        // An invalid reward is reported as a failed reward rather than dropped.
                        if (isRewardValid) {
                            mImpressionListener.onReward();
                        } else {
                            mImpressionListener.onRewardFailed();
                        }
                    }

                    closeForAdType();
                }

                @Override
                public void onAdClicked(TanxAdView tanxAdView, ITanxRewardVideoAd iTanxRewardVideoAd) {
                    if (mImpressionListener != null) {
                        mImpressionListener.onRewardedVideoAdPlayClicked();
                    }
                }

                @Override
                public void onExposureCommitSuccess(ITanxRewardVideoAd iTanxRewardVideoAd) {

                }

                @Override
                public void onClickCommitSuccess(ITanxRewardVideoAd iTanxRewardVideoAd) {

                }
            });

            VideoParam videoParam = new VideoParam();
            // The mute value resolved in readServerParams is applied on each show.
            videoParam.mute = videoMuted;

            rewardAd.showAd(activity, videoParam);
        }
    }

    private void notifyPlayEnd() {
        if (isPlayEnded) return;

        isPlayEnded = true;

        if (mImpressionListener != null) {
            mImpressionListener.onRewardedVideoAdPlayEnd();
        }
    }

    private void notifyClosed() {
        if (isClosed) return;

        isClosed = true;

        if (mImpressionListener != null) {
            mImpressionListener.onRewardedVideoAdClosed();
        }
    }

    // Ad type 32 does not report its own close, so it is closed here
    private void closeForAdType() {
        if (adType == 32) {
            notifyClosed();
        }
    }


    @Override
    public boolean startBiddingRequest(final Context context, final Map<String, Object> serverExtras, Map<String, Object> localExtras, ATBiddingListener listener) {
        // The flag is set before the shared load path runs. true is returned even when the load
        // later fails, for example on an empty pid, because that failure goes through
        // notifyATLoadFail.
        isBidding = true;
        loadCustomNetworkAd(context, serverExtras, localExtras);
        return true;
    }

    @Override
    public Map<String, Object> getNetworkInfoMap() {
        // Returns the live map, which show's callbacks keep writing to, so a caller holding it
        // sees reward and error info added later. It is null until the first load reads the server
        // parameters.
        return networkInfo;
    }

}

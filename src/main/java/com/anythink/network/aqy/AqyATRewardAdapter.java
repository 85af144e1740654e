/*
 * Connects the network SDK's rewarded video ads to the mediation framework's
 * CustomRewardVideoAdapter contract. loadCustomNetworkAd checks unit_id and context and reads the
 * mute and orientation settings. It then initializes the SDK through AqyATInitManager, and only on
 * success does startLoadAd build the reward slot and request the ad. The loaded ad is kept in
 * rewardVideoAd, which isAdReady, show and destory all read. The bidding flag set by
 * startBiddingRequest decides whether a load reports a bid price or a plain cache-loaded event,
 * and show forwards each SDK interaction callback to the impression listener.
 */
package com.anythink.network.aqy;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.ATSDKGlobalSetting;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.mcto.sspsdk.IQYNative;
import com.mcto.sspsdk.IQyRewardVideoAd;
import com.mcto.sspsdk.QyAdSlot;

import java.util.HashMap;
import java.util.Map;

public class AqyATRewardAdapter extends CustomRewardVideoAdapter {

    public static final String TAG = "AqyATRewardAdapter";
    /**
     * Assigned only when a non-null ad loads and cleared by destory; null means nothing can be
     * shown.
     */
    IQyRewardVideoAd rewardVideoAd;
    private int muted = 0;
    String placementId;
    private int orientation;
    /**
     * Once set by startBiddingRequest it is never reset, so every later load on this instance also
     * takes the bidding branch.
     */
    boolean bidding = false;

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        placementId = ATInitMediation.getStringFromMap(serverExtra, "unit_id");
        // muted :0：开始时有声音 1：开始时静音
        muted = ATInitMediation.getIntFromMap(serverExtra, "video_muted", 0);

        // A non-null global mute setting overrides the server's video_muted; for example, server
        // value 0 with global mute true gives 1.
        muted = ATSDKGlobalSetting.isGlobalMute != null
                ? (ATSDKGlobalSetting.isGlobalMute ? 1 : 0) : muted;
        orientation = ATInitMediation.getIntFromMap(serverExtra, "orientation", 1);
        if (!TextUtils.isEmpty(placementId) && context != null) {
            // The application context is what the init callback and the SDK load call receive, not
            // the caller's context.
            Context ctx = context.getApplicationContext();
            AqyATInitManager.getInstance().initSDK(ctx, serverExtra, new MediationInitCallback() {
                @Override
                public void onSuccess() {
                   startLoadAd(ctx);
                }

                @Override
                public void onFail(String msg) {
                    notifyATLoadFail("", msg);
                }
            });
        } else {
            notifyATLoadFail("", "aqy: unit_id or context is empty");
        }
    }

    private void startLoadAd(Context ctx) {
        try {
            // Orientation 1 or 3 maps to 1 and any other value to 2; isMute is true only when
            // muted is exactly 1.
            QyAdSlot qyAdSlot = QyAdSlot.newQyAwardAdSlot().codeId(placementId)
                    .rewardVideoAdOrientation(orientation == 1 || orientation == 3 ? 1 : 2)
                    .isMute(muted == 1)
                    .build();

            IQYNative.RewardVideoAdListener rewardVideoAdListener = new IQYNative.RewardVideoAdListener() {

                @Override
                public void onError(int code, String reason) {
                    notifyATLoadFail(String.valueOf(code), reason);
                }

                @Override
                public void onRewardVideoAdLoad(IQyRewardVideoAd ad) {
                    if (ad != null) {
                        rewardVideoAd = ad;
                        // In bidding mode onAdCacheLoaded is never fired; the outcome goes only to
                        // mBiddingListener, and if that is null nothing is reported at all.
                        if (bidding) {
                            if (mBiddingListener != null) {
                                int price = AqyATInitManager.getInstance().getPrice(ad.getAdExtra());
                                // A price of 0 or less rejects the bid. A positive price is
                                // reported in RMB cents with the current time in milliseconds as
                                // its string token and an AqyATBiddingNotice wrapping the ad and
                                // placement.
                                if (price <= 0) {
                                    mBiddingListener.onC2SBidResult(ATBiddingResult.fail("error price: " + price));
                                } else {
                                    AqyATBiddingNotice biddingNotice = new AqyATBiddingNotice(rewardVideoAd, placementId);
                                    mBiddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(price, System.currentTimeMillis() + "", biddingNotice, ATAdConst.CURRENCY.RMB_CENT), null);
                                }
                            }
                        } else {
                            if (mLoadListener != null) {
                                mLoadListener.onAdCacheLoaded();
                            }
                        }
                    } else {
                        notifyATLoadFail("", "rewardVideoAd is null");
                    }
                }
            };
            // Runs only after initSDK reports success; any exception from obtaining the client or
            // loading is turned into a load failure.
            AqyATInitManager.getInstance().get().createAdNative(ctx).loadRewardVideoAd(qyAdSlot, rewardVideoAdListener);
        } catch (Throwable e) {
            notifyATLoadFail("", "aqy startLoadAd exception:" + e.getMessage());
        }
    }

    @Override
    public void show(Activity activity) {
        try {
            // The ad must exist and still report isValid; otherwise play-failed is sent with an
            // empty code and the SDK is not called.
            if (rewardVideoAd != null && rewardVideoAd.isValid()) {


                // Each SDK event maps onto a single impression-listener call. onRewardVerify
                // ignores extendMap and simply grants the reward, and onAdNextShow maps to a
                // second play start.
                IQyRewardVideoAd.IAdInteractionListener adInteractionListener = new IQyRewardVideoAd.IAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        if (mImpressionListener != null) {
                            mImpressionListener.onRewardedVideoAdPlayStart();
                        }
                    }

                    @Override
                    public void onAdClick() {
                        if (mImpressionListener != null) {
                            mImpressionListener.onRewardedVideoAdPlayClicked();
                        }
                    }

                    @Override
                    public void onRewardVerify(HashMap<String, Object> extendMap) {
                        if (mImpressionListener != null) {
                            mImpressionListener.onReward();
                        }
                    }

                    @Override
                    public void onAdClose() {
                        if (mImpressionListener != null) {
                            mImpressionListener.onRewardedVideoAdClosed();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        if (mImpressionListener != null) {
                            mImpressionListener.onRewardedVideoAdPlayEnd();
                        }
                    }

                    @Override
                    public void onVideoError(int code, String reason) {
                        if (mImpressionListener != null) {
                            mImpressionListener.onRewardedVideoAdPlayFailed(String.valueOf(code), reason);
                        }
                    }

                    @Override
                    public void onAdNextShow() {
                        if (mImpressionListener != null) {
                            mImpressionListener.onRewardedVideoAdAgainPlayStart();
                        }
                    }
                };
                // The listener is attached before showRewardVideoAd so that events raised during
                // the show reach it.
                rewardVideoAd.setRewardVideoAdInteractionListener(adInteractionListener);
                rewardVideoAd.showRewardVideoAd(activity);
            } else {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayFailed("", "rewardedAd is null or is not ready");
                }
            }
        } catch (Throwable e) {
            if (mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdPlayFailed("", "rewardedAd show exception:" + e.getMessage());
            }
        }
    }

    /**
     * Detaches the listener, destroys the SDK ad and drops the reference, so isAdReady returns
     * false afterwards; a second call does nothing.
     */
    @Override
    public void destory() {
        if (rewardVideoAd != null) {
            rewardVideoAd.setRewardVideoAdInteractionListener(null);
            rewardVideoAd.destroy();
            rewardVideoAd = null;
        }
    }

    @Override
    public String getNetworkPlacementId() {
        return placementId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return AqyATInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return AqyATInitManager.getInstance().getNetworkName();
    }

    @Override
    public boolean isAdReady() {

        return rewardVideoAd != null && rewardVideoAd.isValid();
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBiddingListener biddingListener) {
        // The flag must be set before loading so the load callback takes the bidding branch; true
        // is returned at once and the price arrives later through the callback.
        bidding = true;
        loadCustomNetworkAd(context, serverExtra, localExtra);
        return true;
    }


}

/*
 * Interstitial adapter that loads and shows an Aqy full-screen ad through the shared init manager.
 * loadCustomNetworkAd reads the unit settings and waits on initSDK. Then startLoadAd requests the
 * ad, keeps it in fullScreenAd and marks it showable with isAdLoaded. In bidding mode, entered
 * through startBiddingRequest, the load result goes to the bidding listener with the ad's price
 * instead of to the load listener. show wires SDK events to the impression listener and allows one
 * show per load.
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
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.mcto.sspsdk.IQYNative;
import com.mcto.sspsdk.IQyFullScreenAd;
import com.mcto.sspsdk.QyAdSlot;

import java.util.Map;

public class AqyATInterstitialAdapter extends CustomInterstitialAdapter {

    public static final String TAG = AqyATInterstitialAdapter.class.getSimpleName();
    String unitId;
    IQyFullScreenAd fullScreenAd;
    /**
     * Set by startBiddingRequest before loading and never cleared; it decides which listener
     * learns of a loaded ad.
     */
    boolean isBidding = false;
    /**
     * True only between a successful load and the next show or destory; isAdReady and show both
     * require it.
     */
    boolean isAdLoaded = false;
    /**
     * Only "1", the full-screen type, is loadable; the default is "1" when the server omits it.
     */
    private String unitType = "1";
    /**
     * 1 means muted; any other value plays with sound.
     */
    private int videoMuted = 0;

    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        unitId = ATInitMediation.getStringFromMap(serverExtra, "unit_id");
        unitType = ATInitMediation.getStringFromMap(serverExtra, "unit_type", "1");
        videoMuted = ATInitMediation.getIntFromMap(serverExtra, "video_muted", 0);
        // The global mute setting, when set, overrides the server value: true gives 1 whatever
        // video_muted said.
        if (ATSDKGlobalSetting.isGlobalMute != null) {
            videoMuted = ATSDKGlobalSetting.isGlobalMute ? 1 : 0;
        }
        if (TextUtils.isEmpty(unitId) || context == null) {
            notifyATLoadFail("", "ayq: unit_id or context is empty");
            return;
        }
        final Context applicationContext = context.getApplicationContext();
        // onFail receives the joined "code | msg" string built by the init manager.
        AqyATInitManager.getInstance().initSDK(applicationContext, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                startLoadAd(applicationContext);
            }

            @Override
            public void onFail(String msg) {
                notifyATLoadFail("", msg);
            }
        });

    }

    private void startLoadAd(Context context) {
        try {
            // Any unit_type other than "1" fails the load without contacting the SDK.
            if(!unitType.equals("1")) {
                notifyATLoadFail("", "this version only support loadFullScreenAd");
                return;
            }
            // Reset so that an earlier ad is not reported ready while the new request is in
            // flight.
            isAdLoaded = false;
            QyAdSlot slot = QyAdSlot.newQyAdSlot()
                    .codeId(unitId)
                    .isMute(videoMuted == 1)
                    .build();

            AqyATInitManager.getInstance().get().createAdNative(context).loadFullScreenAd(slot, new IQYNative.FullScreenAdListener() {
                @Override
                public void onError(int code, String msg) {
                    notifyATLoadFail(String.valueOf(code), msg);
                }

                @Override
                public void onFullScreenAdLoad(IQyFullScreenAd ad) {
                    if (ad != null) {
                        fullScreenAd = ad;
                        isAdLoaded = true;
                        if (isBidding) {
                            if (mBiddingListener != null) {
                                // The price comes from "price" in the ad extra and is -1 if that
                                // is absent, so a missing or zero price fails the bid.
                                int price = AqyATInitManager.getInstance().getPrice(ad.getAdExtra());
                                if (price <= 0) {
                                    mBiddingListener.onC2SBidResult(ATBiddingResult.fail("error price: " + String.valueOf(price)));
                                } else {
                                    // A price of 350 is reported as 350 RMB cents, with the
                                    // current time in milliseconds as a string and a notice
                                    // carrying the ad and unit id.
                                    AqyATBiddingNotice notice = new AqyATBiddingNotice(fullScreenAd, unitId);
                                    mBiddingListener.onC2SBiddingResultWithCache(
                                            ATBiddingResult.success(price, System.currentTimeMillis() + "",
                                                    notice, ATAdConst.CURRENCY.RMB_CENT), null);
                                }
                            }
                        } else {
                            if (mLoadListener != null) {
                                mLoadListener.onAdCacheLoaded();
                            }
                        }
                    }else {
                        notifyATLoadFail("", "mIQyFullScreenAd is null");
                    }
                }
            });
        } catch (Throwable e) {
            notifyATLoadFail("", "aqy startLoadAd exception:" + e.getMessage());
        }
    }

    @Override
    public void show(Activity activity) {
        try {
            if (fullScreenAd != null && isAdLoaded) {
                fullScreenAd.setAdInteractionListener(new IQyFullScreenAd.AdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        // The single SDK show event is reported as both the ad show and the video
                        // start.
                        if (mImpressListener != null) {
                            mImpressListener.onInterstitialAdShow();
                        }
                        if (mImpressListener != null) {
                            mImpressListener.onInterstitialAdVideoStart();
                        }
                    }

                    @Override
                    public void onAdClick() {
                        if (mImpressListener != null) {
                            mImpressListener.onInterstitialAdClicked();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (mImpressListener != null) {
                            mImpressListener.onInterstitialAdVideoError(String.valueOf(code), msg);
                        }
                    }

                    @Override
                    public void onAdClose() {
                        if (mImpressListener != null) {
                            mImpressListener.onInterstitialAdClose();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        if (mImpressListener != null) {
                            mImpressListener.onInterstitialAdVideoEnd();
                        }
                    }
                });
                fullScreenAd.showAd(activity);
            } else {
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdVideoError("", "mIQyFullScreenAd is null or is not ready");
                }
            }
            // Cleared after any show attempt, successful or not, so isAdReady turns false and the
            // same ad needs a new load before it shows again.
            isAdLoaded = false;
        } catch (Throwable e) {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdVideoError("", "mIQyFullScreenAd show exception:" + e.getMessage());
            }
        }
    }

    @Override
    public void destory() {
        if (fullScreenAd != null) {
            // The listener is detached before destroying, so late SDK events do not reach the
            // impression listener.
            fullScreenAd.setAdInteractionListener(null);
            fullScreenAd.destroy();
            fullScreenAd = null;
        }
        isAdLoaded = false;
    }

    @Override
    public String getNetworkPlacementId() {
        return unitId;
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
        return fullScreenAd != null && isAdLoaded;
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras, ATBiddingListener bidListener) {
        // The flag must be set before loading so that onFullScreenAdLoad routes the result to the
        // bidding listener; true means the request was started.
        isBidding = true;
        loadCustomNetworkAd(context, serverExtras, localExtras);
        return true;
    }
}

/*
 * Loads banner ads for the aqy network. loadCustomNetworkAd reads the unit id and video settings,
 * and AqyATInitManager initialises the SDK. startLoadAd then builds a strip-style banner slot and
 * loads it through the SDK's ad-native object. When the load callback fires, it keeps the banner
 * and its view, marks the adapter ready and wires interaction events to the impression listener.
 * Only after that does it report to the bidding listener with a price, or to the load listener.
 * isAdReady and getBannerView depend on fields set in that callback, and destory clears the banner
 * and the ready flag.
 */
package com.anythink.network.aqy;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.banner.unitgroup.api.CustomBannerAdapter;
import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.ATSDKGlobalSetting;
import com.anythink.core.api.MediationInitCallback;
import com.mcto.sspsdk.IQYNative;
import com.mcto.sspsdk.IQyBanner;
import com.mcto.sspsdk.QyAdSlot;
import com.mcto.sspsdk.QyBannerStyle;
import com.mcto.sspsdk.QyVideoPlayOption;

import java.util.Map;

public class AqyATBannerAdapter extends CustomBannerAdapter {
    public static final String TAG = AqyATBannerAdapter.class.getSimpleName();

    String placementId;
    IQyBanner bannerAd;
    /**
     * Stays null until a banner with a view has loaded.
     */
    View bannerView;//adapter sdk api view

    boolean bidding = false;

    private int videoMuted = 0;//0 is default unmute, 1 is default mute
    private int autoPlayPolicy = 0;//0 always play, 1 play in wifi, 2 manual play
    /**
     * Cleared at the start of every load and in destory, and set only after a successful load.
     * Together with non-null bannerAd and bannerView it gates isAdReady.
     */
    boolean adReady = false;

    @Override
    public View getBannerView() {
        return bannerView;
    }

    @Override
    public void loadCustomNetworkAd(final Context context, final Map<String, Object> serverExtra, final Map<String, Object> localExtra) {

        placementId = ATInitMediation.getStringFromMap(serverExtra, "unit_id");
        // Example: without video_muted the value is 0 (unmuted), but if isGlobalMute is true it
        // becomes 1 just below.
        videoMuted = ATInitMediation.getIntFromMap(serverExtra, "video_muted", 0);
        //global mute has higher priority
        if (ATSDKGlobalSetting.isGlobalMute != null) {
            videoMuted = ATSDKGlobalSetting.isGlobalMute ? 1 : 0;
        }
        autoPlayPolicy = ATInitMediation.getIntFromMap(serverExtra, "video_autoplay", 0);

        if (TextUtils.isEmpty(placementId) || context == null) {
            notifyATLoadFail("", "aqy: unit_id or context is empty");
            return;
        }
        final Context applicationContext = context.getApplicationContext();

        AqyATInitManager.getInstance().initSDK(applicationContext, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                // The banner is created from the application context rather than the caller's
                // context.
                startLoadAd(applicationContext);
            }

            @Override
            public void onFail(String errMsg) {
                notifyATLoadFail("", errMsg);
            }
        });
    }

    private void startLoadAd(Context context) {
        try {
            adReady = false;

            QyVideoPlayOption playOption;
            // Example: a policy of 2 selects MANUAL, while 0 or any unlisted value such as 5 falls
            // to ALWAYS.
            switch (autoPlayPolicy) {
                case 1:
                    playOption = QyVideoPlayOption.WIFI;
                    break;
                case 2:
                    playOption = QyVideoPlayOption.MANUAL;
                    break;
                default:
                    playOption = QyVideoPlayOption.ALWAYS;
                    break;
            }


            QyAdSlot slot = QyAdSlot.newQyBannerAdSlot()
                    .codeId(placementId)
                    .setAutoPlayPolicy(playOption)//视频播放策略
                    .isMute(videoMuted == 1)//视频是否静音
                    .bannerStyle(QyBannerStyle.QYBANNER_STRIP)//设置Banner样式
                    .supportNegativeFeedback(true)//是否支持反馈入口
                    .build();


            AqyATInitManager.getInstance().get().createAdNative(context).loadBannerAd(slot, new IQYNative.BannerAdListener() {
                @Override
                public void onError(int code, String msg) {
                    notifyATLoadFail(String.valueOf(code), msg);
                }

                @Override
                public void onBannerAdLoad(IQyBanner banner) {
                    // A banner without a view is treated as a failure with the "iQyBanner is null"
                    // message.
                    if (banner != null && banner.getBannerView() != null) {
                        bannerAd = banner;
                        bannerView = bannerAd.getBannerView();
                        // Layout params are added only when the SDK left none, so the view fills
                        // its parent's width and wraps its height; any params the SDK set are
                        // kept.
                        if (bannerView != null && bannerView.getLayoutParams() == null) {
                            bannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        }

                        adReady = true;
                        // The interaction listener is attached before the result is reported, so
                        // show, click and close events that follow are forwarded.
                        setInteractionListener();
                        if (bidding) {
                            if (mBiddingListener != null) {
                                // The price is derived from the banner's ad extra. Any value of 0
                                // or less fails the bid; a positive value succeeds in RMB cents,
                                // with the current time in milliseconds as the result id.
                                int price = AqyATInitManager.getInstance().getPrice(banner.getAdExtra());

                                if (price > 0) {
                                    AqyATBiddingNotice biddingNotice = new AqyATBiddingNotice(banner, placementId);
                                    // No cache object is passed here, because the adapter's fields
                                    // already hold the banner.
                                    mBiddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(price, System.currentTimeMillis() + "", biddingNotice, ATAdConst.CURRENCY.RMB_CENT), null);
                                } else {
                                    mBiddingListener.onC2SBidResult(ATBiddingResult.fail("error price: " + price));
                                }
                            }
                            // Returning here keeps a bidding load from also reaching the load
                            // listener.
                            return;
                        }


                        if (mLoadListener != null) {
                            mLoadListener.onAdCacheLoaded();
                        }

                    } else {
                        notifyATLoadFail("", "iQyBanner is null");
                    }
                }
            });

        } catch (Throwable e) {
            notifyATLoadFail("", "aqy startLoadAd exception:" + e.getMessage());
        }
    }

    @Override
    public boolean isAdReady() {
        return bannerAd != null && bannerView != null && adReady;
    }

    private void setInteractionListener() {
        if (bannerAd != null) {
            // Only show, click and close are forwarded to the impression listener; the render and
            // video-playback callbacks are left empty.
            bannerAd.setBannerInteractionListener(new IQyBanner.IAdInteractionListener() {
                @Override
                public void onAdShow() {
                    if (mImpressionEventListener != null) {
                        mImpressionEventListener.onBannerAdShow();
                    }
                }

                @Override
                public void onRenderSuccess() {
                }

                @Override
                public void onAdStart() {
                }

                @Override
                public void onAdStop() {
                }

                @Override
                public void onAdComplete() {
                }

                @Override
                public void onAdPlayError() {
                }

                @Override
                public void onAdClick() {
                    if (mImpressionEventListener != null) {
                        mImpressionEventListener.onBannerAdClicked();
                    }
                }

                @Override
                public void onAdClose() {
                    if (mImpressionEventListener != null) {
                        mImpressionEventListener.onBannerAdClose();
                    }
                }
            });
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
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBiddingListener biddingListener) {
        bidding = true;
        loadCustomNetworkAd(context, serverExtra, localExtra);
        return true;
    }

    @Override
    public void destory() {
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        // Clearing adReady makes isAdReady return false after destory, even though bannerView
        // still holds its view.
        adReady = false;
    }
}

/*
 * Loads one Aqy banner as a native express ad. loadAd maps the server settings ad_style,
 * video_muted and video_autoplay onto SDK slot options and requests the banner through the shared
 * init manager. It then tells the AdListener given at construction either success or failure. On
 * success it passes a one-element list wrapping the banner in AqyATExpressAd, plus the banner and
 * its price; on failure it passes a code and message.
 */
package com.anythink.network.aqy;

import android.content.Context;

import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.ATSDKGlobalSetting;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.mcto.sspsdk.IQYNative;
import com.mcto.sspsdk.IQyBanner;
import com.mcto.sspsdk.QyAdSlot;
import com.mcto.sspsdk.QyBannerStyle;
import com.mcto.sspsdk.QyVideoPlayOption;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AqyATNativeExpressAd extends AqyATNativeAd {

    private final String logTag = AqyATNativeExpressAd.class.getSimpleName();
    private final AdListener listener;
    /**
     * Stored from the constructor; loadAd does not read it.
     */
    boolean bidding = false;
    public AqyATNativeExpressAd(boolean bidding, AdListener listener) {
        this.listener = listener;
        this.bidding = bidding;
    }

    @Override
    public void loadAd(Context context, String unitId, Map<String, Object> serverExtraMap, Map<String, Object> localExtraMap) {
        try {
            // The default "3" selects the title-below banner style.
            String adStyle = ATInitMediation.getStringFromMap(serverExtraMap, "ad_style", "3");
            int videoMuted = ATInitMediation.getIntFromMap(serverExtraMap, "video_muted", 0);
            // The global mute setting, when set, overrides the server's video_muted value.
            if (ATSDKGlobalSetting.isGlobalMute != null) {
                videoMuted = ATSDKGlobalSetting.isGlobalMute ? 1 : 0;
            }
            int videoAutoplay = ATInitMediation.getIntFromMap(serverExtraMap, "video_autoplay", 0);

            QyBannerStyle bannerStyle = QyBannerStyle.QYBANNER_TITLEBELOW;
            // "5" and any other unlisted value keep the title-below default.
            switch (adStyle) {
                case "1":
                    bannerStyle = QyBannerStyle.QYBANNER_FULL;
                    break;
                case "2":
                    bannerStyle = QyBannerStyle.QYBANNER_TITLEIN;
                    break;
                case "3":
                    bannerStyle = QyBannerStyle.QYBANNER_TITLEBELOW;
                    break;
                case "4":
                    bannerStyle = QyBannerStyle.QYBANNER_TITLEABOVE;
                    break;
                case "6":
                    bannerStyle = QyBannerStyle.QYBANNER_TITLEBUTTON;
                    break;
                default:
                    break;
            }

            QyVideoPlayOption autoPlayPolicy = QyVideoPlayOption.ALWAYS;
            // 1 plays on Wi-Fi only, 2 waits for the user, and 0 or any other value always
            // autoplays.
            switch (videoAutoplay) {
                case 1:
                    autoPlayPolicy = QyVideoPlayOption.WIFI;
                    break;
                case 2:
                    autoPlayPolicy = QyVideoPlayOption.MANUAL;
                    break;
                default:
                    break;
            }

            QyAdSlot slot = QyAdSlot.newQyBannerAdSlot()
                    .codeId(unitId)
                    .setAutoPlayPolicy(autoPlayPolicy)
                    .isMute(videoMuted == 1)
                    .bannerStyle(bannerStyle)
                    .supportNegativeFeedback(true)
                    .build();

            // get() throws until init has succeeded. The catch below reports that as a load failure.
            AqyATInitManager.getInstance().get().createAdNative(context).loadBannerAd(slot, new IQYNative.BannerAdListener() {
                @Override
                public void onError(int code, String msg) {
                    if (listener != null) {
                        listener.onNativeAdFailToLoad(String.valueOf(code), msg);
                    }
                }

                @Override
                public void onBannerAdLoad(final IQyBanner bannerAd) {
                    // A banner with no view is treated as a failed load.
                    if (bannerAd != null && bannerAd.getBannerView() != null) {
                        List<CustomNativeAd> list = new ArrayList<>();
                        list.add(new AqyATExpressAd(bannerAd));
                        // The price is -1 when the ad extra lacks a numeric "price".
                        int price = AqyATInitManager.getInstance().getPrice(bannerAd.getAdExtra());
                        if (listener != null) {
                            listener.onNativeAdLoadSuccess(list, bannerAd, price);
                        }
                    } else {
                        if (listener != null) {
                            listener.onNativeAdFailToLoad("", "onAdReady list is null");
                        }
                    }

                }
            });
        } catch (Throwable e) {
            if (listener != null) {
                listener.onNativeAdFailToLoad("", "loadAd with exception:" + e.getMessage());
            }
        }
    }

    @Override
    public void destroy() {

    }
}

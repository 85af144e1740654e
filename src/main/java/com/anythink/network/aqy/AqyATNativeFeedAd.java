/*
 * Requests a batch of native feed ads from the network SDK and reports the result through the
 * AdListener given at construction. loadAd reads mute, autoplay and orientation settings from
 * serverExtra and builds a native ad slot. It then asks the SDK client from
 * AqyATInitManager.getInstance().get() to load the ads. The callback wraps each non-null result in
 * an AqyATFeedAd and takes a price from the first non-null one. An empty or null list, an SDK
 * error and a thrown exception each end in onNativeAdFailToLoad.
 */
package com.anythink.network.aqy;

import android.content.Context;

import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.ATSDKGlobalSetting;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.mcto.sspsdk.IQYNative;
import com.mcto.sspsdk.IQyNativeAd;
import com.mcto.sspsdk.QyAdSlot;
import com.mcto.sspsdk.QyVideoPlayOption;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AqyATNativeFeedAd extends AqyATNativeAd {
    private final String tag = AqyATNativeFeedAd.class.getSimpleName();
    private final AdListener listener;
    /**
     * When true, the slot asks for exactly one ad and adCount is ignored.
     */
    boolean singleAd;
    private final int adCount;

    public AqyATNativeFeedAd(boolean single, int adCount, AdListener listener) {
        this.listener = listener;
        this.singleAd = single;
        this.adCount = adCount;
    }


    @Override
    public void loadAd(Context context, String unitId, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        try {
            // muted: 1 starts muted; the global mute setting overrides the server value
            int muted = ATInitMediation.getIntFromMap(serverExtra, "video_muted", 0);
            if (ATSDKGlobalSetting.isGlobalMute != null) {
                muted = ATSDKGlobalSetting.isGlobalMute.booleanValue() ? 1 : 0;
            }
            // Maps 0 to ALWAYS, 1 to WIFI and 2 to MANUAL; any other value keeps the ALWAYS
            // default set just below.
            int videoAutoplay = ATInitMediation.getIntFromMap(serverExtra, "video_autoplay", 0);
            int orientation = ATInitMediation.getIntFromMap(serverExtra, "orientation", 1);
            QyVideoPlayOption videoPlayOption = QyVideoPlayOption.ALWAYS;
            switch (videoAutoplay) {
                case 0:
                    videoPlayOption = QyVideoPlayOption.ALWAYS;
                    break;
                case 1:
                    videoPlayOption = QyVideoPlayOption.WIFI;
                    break;
                case 2:
                    videoPlayOption = QyVideoPlayOption.MANUAL;
                    break;
            }
            // volumeType is 1 unless muted is exactly 1, so a stray value such as 2 behaves like
            // 0. Orientation 1 or 3 becomes 1 and anything else, e.g. 2, becomes 2. With singleAd
            // false and adCount 3, three ads are requested.
            QyAdSlot qyAdSlot = QyAdSlot.newQyNativeAdSlot().codeId(unitId).adType(2).adCount(singleAd ? 1 : adCount).volumeType(muted != 1 ? 1 : 0).videoPlayOption(videoPlayOption)
                    .videoAdOrientation(orientation == 1 || orientation == 3 ? 1 : 2).build();
            AqyATInitManager.getInstance().get().createAdNative(context).loadNativeAd(qyAdSlot, new IQYNative.QYNativeAdListener() {
                @Override
                public void onNativeAdLoad(List<IQyNativeAd> list) {
                    if (list != null && !list.isEmpty()) {
                        List<CustomNativeAd> nativeAdList = new ArrayList<>();
                        // -1 means no price has been read yet, so only the first non-null item
                        // sets it and later items never change it; if every item is null, -1 is
                        // what the listener receives.
                        int price = -1;
                        for (int i = 0; i < list.size(); i++) {
                            IQyNativeAd item = list.get(i);
                            if (item != null) {
                                nativeAdList.add(new AqyATFeedAd(item));
                                if (price == -1) {
                                    price = AqyATInitManager.getInstance().getPrice(item.getAdExtra());
                                }
                            }
                        }
                        if (listener != null) {
                            // Success is reported whenever the raw list is non-empty, even if all
                            // entries were null and nativeAdList is empty. The first raw entry
                            // is passed along as is, possibly null.
                            listener.onNativeAdLoadSuccess(nativeAdList, list.get(0), price);
                        }
                    } else {
                        if (listener != null) {
                            listener.onNativeAdFailToLoad("", "onNativeAdLoad list is null");
                        }
                    }
                }

                @Override
                public void onError(int code, String reason) {
                    if (listener != null) {
                        listener.onNativeAdFailToLoad(String.valueOf(code), reason);
                    }
                }
            });
        } catch (Throwable e) {
            if (listener != null) {
                listener.onNativeAdFailToLoad("", "loadAd with exception:" + e.getMessage());
            }
        }
    }

    /**
     * This class holds no SDK object of its own, so there is nothing to release.
     */
    @Override
    public void destroy() {

    }


}

// Stand-in for the iQiyi ad SDK's QyClient: createAdNative gives the loader whose every load answers,
// posted to the main thread, with one placeholder ad of the kind asked for (QyPlaceholderAd).
package com.mcto.sspsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class QyClient {
    /**
     * The slot is ignored, and no load ever calls onError or onTimeout, unlike the SDK, which
     * requests its ads and reports failures; a native load gives one ad whatever adCount asked
     * for.
     */
    public IQYNative createAdNative(final Context context) {
        final Handler handler = new Handler(Looper.getMainLooper());
        return new IQYNative() {
            @Override
            public void loadBannerAd(QyAdSlot slot, final BannerAdListener listener) {
                handler.post(() -> listener.onBannerAdLoad(new QyPlaceholderAd.Banner(context)));
            }

            @Override
            public void loadSplashAd(QyAdSlot slot, final SplashAdListener listener) {
                handler.post(() -> listener.onSplashAdLoad(new QyPlaceholderAd.Splash(context)));
            }

            @Override
            public void loadRewardVideoAd(QyAdSlot slot, final RewardVideoAdListener listener) {
                handler.post(() -> listener.onRewardVideoAdLoad(new QyPlaceholderAd.RewardVideo()));
            }

            @Override
            public void loadFullScreenAd(QyAdSlot slot, final FullScreenAdListener listener) {
                handler.post(() -> listener.onFullScreenAdLoad(new QyPlaceholderAd.FullScreen()));
            }

            @Override
            public void loadNativeAd(QyAdSlot slot, final QYNativeAdListener listener) {
                handler.post(() -> {
                    List<IQyNativeAd> ads = new ArrayList<>();
                    ads.add(new QyPlaceholderAd.Native(context));
                    listener.onNativeAdLoad(ads);
                });
            }
        };
    }
}

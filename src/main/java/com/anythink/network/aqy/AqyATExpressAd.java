package com.anythink.network.aqy;

import android.view.View;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.mcto.sspsdk.IQyBanner;

/**
 * Express native ad over an SDK banner: the banner's own view is the ad, and its show, click and
 * close events reach TopOn through AqyATExpressAdInteractionListener.
 */
public class AqyATExpressAd extends CustomNativeAd {

    final String logTag = AqyATExpressAd.class.getSimpleName();
    private IQyBanner bannerAd;

    public AqyATExpressAd(IQyBanner bannerAd) {
        this.bannerAd = bannerAd;
        bannerAd.setBannerInteractionListener(new AqyATExpressAdInteractionListener(this));
    }

    @Override
    public boolean isNativeExpress() {
        return true;
    }

    @Override
    public View getAdMediaView(Object... objects) {
        return bannerAd != null ? bannerAd.getBannerView() : null;
    }

    @Override
    public void destroy() {
        if (bannerAd != null) {
            bannerAd.setBannerInteractionListener(null);
            bannerAd.destroy();
            bannerAd = null;
        }
    }
}

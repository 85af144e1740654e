package com.anythink.network.oppo;

import android.view.View;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.heytap.msp.mobad.api.ad.NativeTempletAd;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;

/**
 * A native express ad over one rendered INativeTempletAdView, whose view is the media view. The ads
 * of one load share the remaining array: each destroy counts it down, and the last one destroys the
 * NativeTempletAd.
 */
public class OppoATNativeExpressAd extends CustomNativeAd {

    private NativeTempletAd nativeTempletAd;
    private INativeTempletAdView adView;
    private final int[] remaining;

    public OppoATNativeExpressAd(NativeTempletAd nativeTempletAd, INativeTempletAdView adView, int[] remaining) {
        this.nativeTempletAd = nativeTempletAd;
        this.adView = adView;
        this.remaining = remaining;
    }

    public INativeTempletAdView getINativeTempletAdView() {
        return adView;
    }

    @Override
    public boolean isNativeExpress() {
        return true;
    }

    @Override
    public View getAdMediaView(Object... objects) {
        return adView != null ? adView.getAdView() : null;
    }

    @Override
    public void destroy() {
        // adView is dropped here, so a second destroy of the same ad does not count down again.
        if (adView == null) {
            return;
        }
        adView.destroy();
        adView = null;
        synchronized (remaining) {
            remaining[0] = remaining[0] - 1;
            if (remaining[0] <= 0 && nativeTempletAd != null) {
                nativeTempletAd.destroyAd();
            }
        }
        nativeTempletAd = null;
    }
}

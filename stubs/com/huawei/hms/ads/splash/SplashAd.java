// Stand-in for the Huawei Ads SDK's SplashAd: loadAd loads one placeholder ad into a SplashView of
// its own (see SplashView), which getSplashView gives and showAd starts showing.
package com.huawei.hms.ads.splash;

import android.content.Context;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BiddingInfo;
import com.huawei.hms.ads.splash.listener.SplashListener;
import com.huawei.hms.ads.splash.listener.SplashLoadListener;

public class SplashAd {
    private final Context context;
    private SplashView splashView;
    private SplashListener splashListener;
    private String adId;
    private int orientation;

    public SplashAd(Context context) {
        this.context = context;
    }

    /**
     * The body is empty, so the audio focus type has no effect here, unlike the real SDK, where it
     * sets how a video ad takes audio focus.
     */
    public void setAudioFocusType(int audioFocusType) {
    }

    /**
     * adParam is dropped, unlike the real SDK, which sends it with the request; only the id and
     * orientation reach the placeholder load, which just logs them.
     */
    public void setAdParam(String adId, int orientation, AdParam adParam) {
        this.adId = adId;
        this.orientation = orientation;
    }

    public void setSplashListener(SplashListener listener) {
        splashListener = listener;
        if (splashView != null) {
            splashView.setAdListener(listener);
        }
    }

    public void loadAd(SplashLoadListener listener) {
        splashView = new SplashView(context);
        splashView.setAdListener(splashListener);
        splashView.setSplashLoadListener(listener);
        splashView.loadPlaceholder(adId, orientation);
    }

    public boolean isLoaded() {
        return splashView != null && splashView.isLoaded();
    }

    public BiddingInfo getBiddingInfo() {
        return splashView != null ? splashView.getBiddingInfo() : null;
    }

    public SplashView getSplashView() {
        return splashView;
    }

    public void showAd(boolean showWhenReady) {
        if (splashView != null) {
            splashView.show();
        }
    }
}

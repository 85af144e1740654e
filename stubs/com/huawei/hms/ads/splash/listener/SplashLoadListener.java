// Stand-in for the Huawei Ads SDK's SplashLoadListener: load result of a SplashAd.
package com.huawei.hms.ads.splash.listener;

public interface SplashLoadListener {
    void onAdLoaded();

    void onAdFailed(int errorCode);
}

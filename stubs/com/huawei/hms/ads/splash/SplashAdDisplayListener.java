// Stand-in for the Huawei Ads SDK's SplashAdDisplayListener: display events of a SplashView.
package com.huawei.hms.ads.splash;

public interface SplashAdDisplayListener {
    void onAdShowed();

    void onAdClick();
}

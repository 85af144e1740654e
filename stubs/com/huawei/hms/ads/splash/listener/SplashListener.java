// Stand-in for the Huawei Ads SDK's SplashListener: show, dismissal and error events of a SplashAd.
package com.huawei.hms.ads.splash.listener;

public interface SplashListener {
    void onAdShowStart();

    void onAdDismissed();

    void onAdError(int errorCode);
}

// Stand-in for the OPPO ad SDK's IHotSplashListener: load and show events of a HotSplashAd.
package com.heytap.msp.mobad.api.listener;

public interface IHotSplashListener {
    void onAdReady();

    void onAdDismissed();

    void onAdShow(String extra);

    void onAdFailed(int code, String msg);

    void onAdClick();
}

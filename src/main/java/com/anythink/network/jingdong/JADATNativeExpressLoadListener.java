package com.anythink.network.jingdong;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;

/**
 * Result of JADATNativeExpressAd.loadAD: the ad once its feed has rendered, or the error code and
 * message of a failed load or render.
 */
public interface JADATNativeExpressLoadListener {
    void onAdLoaded(CustomNativeAd customNativeAd);

    void onAdLoadError(String code, String msg);
}

// Stand-in for the TopOn (AnyThink) SDK's ATCustomLoadListener: how an adapter reports a load to TopOn.
package com.anythink.core.api;

public interface ATCustomLoadListener {
    void onAdCacheLoaded(BaseAd... baseAds);

    void onAdLoadError(String errorCode, String errorMsg);
}

// Stand-in for the TopOn (AnyThink) SDK's ATCustomLoadListenerExt: a load listener that also takes the ads
// when their data (not yet their media) has loaded.
package com.anythink.core.api;

public interface ATCustomLoadListenerExt extends ATCustomLoadListener {
    void onAdDataLoadedWithAds(BaseAd... baseAds);
}

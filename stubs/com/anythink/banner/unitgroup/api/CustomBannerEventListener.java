// Stand-in for the TopOn (AnyThink) SDK's CustomBannerEventListener: a banner adapter's show events to TopOn.
package com.anythink.banner.unitgroup.api;

public interface CustomBannerEventListener {
    void onBannerAdShow();

    void onBannerAdClicked();

    void onBannerAdClose();
}

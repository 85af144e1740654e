// Stand-in for the TopOn (AnyThink) SDK's CustomSplashEventListener: a splash adapter's show events to TopOn.
package com.anythink.splashad.unitgroup.api;

import com.anythink.core.api.AdError;

public interface CustomSplashEventListener {
    void onSplashAdShow();

    void onSplashAdClicked();

    void onSplashAdDismiss();

    void onSplashAdShowFail(AdError adError);
}

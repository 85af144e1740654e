// Stand-in for the TopOn (AnyThink) SDK's CustomNativeEventListener: a native ad's events to TopOn.
package com.anythink.nativead.unitgroup.api;

public interface CustomNativeEventListener {
    void onAdImpressed();

    void onAdClicked();

    void onAdDislikeButtonClick();

    void onAdVideoStart();

    void onAdVideoEnd();

    void onAdVideoProgress(int progress);

    void onAdVideoPlayFail(String errorCode, String errorMsg);

    void onAdCountDown(long millisUntilFinished);
}

// Stand-in for the TopOn (AnyThink) SDK's CustomRewardedVideoEventListener: a reward video adapter's show
// events to TopOn.
package com.anythink.rewardvideo.unitgroup.api;

public interface CustomRewardedVideoEventListener {
    void onRewardedVideoAdPlayStart();

    void onRewardedVideoAdPlayEnd();

    void onRewardedVideoAdPlayFailed(String errorCode, String errorMsg);

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdPlayClicked();

    void onReward();

    void onRewardFailed();

    void onRewardedVideoAdAgainPlayStart();
}

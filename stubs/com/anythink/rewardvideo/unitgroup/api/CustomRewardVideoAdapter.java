// Stand-in for the TopOn (AnyThink) SDK's CustomRewardVideoAdapter: the base of a network's reward video adapter.
package com.anythink.rewardvideo.unitgroup.api;

import android.app.Activity;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomRewardVideoAdapter extends ATBaseAdAdapter {
    public CustomRewardedVideoEventListener mImpressionListener;
    public String mUserId;
    public int mDismissType;

    public abstract void show(Activity activity);
}

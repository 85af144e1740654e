// Stand-in for TopOn's ATRewardVideoAd: load answers with one placeholder ad; show plays it at once,
// reporting play start, play end, reward and closed, each with an ATAdInfo naming the placement and
// the local extras.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import java.util.Map;

public class ATRewardVideoAd {
    private final String mPlacementId;
    private Map<String, Object> mLocalExtra;
    private ATRewardVideoExListener mListener;
    private boolean mReady;

    public ATRewardVideoAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        mLocalExtra = localExtra;
    }

    public void setAdListener(ATRewardVideoExListener listener) {
        mListener = listener;
    }

    public void load() {
        if (TextUtils.isEmpty(mPlacementId)) {
            mListener.onRewardedVideoAdFailed(new AdError("-1", "placement id is empty"));
            return;
        }
        mReady = true;
        mListener.onRewardedVideoAdLoaded();
    }

    public boolean isAdReady() {
        return mReady;
    }

    public void show(Activity activity, String scenario) {
        mReady = false;
        ATAdInfo info = new ATAdInfo(mPlacementId, mLocalExtra);
        mListener.onRewardedVideoAdPlayStart(info);
        mListener.onRewardedVideoAdPlayEnd(info);
        mListener.onReward(info);
        mListener.onRewardedVideoAdClosed(info);
    }
}

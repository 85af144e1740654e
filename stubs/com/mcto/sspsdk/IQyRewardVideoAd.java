// Stand-in for the iQiyi ad SDK's IQyRewardVideoAd: a loaded reward video ad, shown over an activity.
package com.mcto.sspsdk;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public interface IQyRewardVideoAd {
    Map<String, String> getAdExtra();

    boolean isValid();

    void setRewardVideoAdInteractionListener(IAdInteractionListener listener);

    void showRewardVideoAd(Activity activity);

    void destroy();

    interface IAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onRewardVerify(HashMap<String, Object> extendMap);

        void onAdClose();

        void onVideoComplete();

        void onVideoError(int code, String reason);

        void onAdNextShow();
    }
}

// Stand-in for the iQiyi ad SDK's IQySplash: a loaded splash ad, its view and its events.
package com.mcto.sspsdk;

import android.view.View;

import java.util.Map;

public interface IQySplash {
    View getSplashView();

    Map<String, String> getAdExtra();

    void setSplashInteractionListener(IAdInteractionListener listener);

    interface IAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdTimeOver();

        void onAdSkip();
    }
}

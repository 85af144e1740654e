// Stand-in for TopOn's ATSplashAd: loadAd answers with one placeholder ad (a coloured "AD" label);
// show puts it into the container and reports shown, then dismissed after a countdown on the main
// looper; a click on it reports clicked. onDestory stops the countdown.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import java.util.Map;

public class ATSplashAd {
    private static final long COUNTDOWN_MS = 5000;

    private final String mPlacementId;
    private final ATSplashExListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Map<String, Object> mLocalExtra;
    private boolean mReady;

    public ATSplashAd(Context context, String placementId, ATSplashExListener listener) {
        mPlacementId = placementId;
        mListener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        mLocalExtra = localExtra;
    }

    public boolean isAdReady() {
        return mReady;
    }

    /**
     * This answers onAdLoaded before loadAd returns and never reports a timeout, while TopOn's
     * loadAd requests ads from its mediated networks and can answer later or through
     * onAdLoadTimeout.
     */
    public void loadAd() {
        if (TextUtils.isEmpty(mPlacementId)) {
            mListener.onNoAdError(new AdError("-1", "placement id is empty"));
            return;
        }
        mReady = true;
        mListener.onAdLoaded(false);
    }

    public void show(Activity activity, ViewGroup container) {
        mReady = false;
        final ATAdInfo info = new ATAdInfo(mPlacementId, mLocalExtra);
        TextView ad = new TextView(container.getContext());
        ad.setText("AD");
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.rgb(255, 160, 0));
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAdClick(info);
            }
        });
        container.removeAllViews();
        container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onAdShow(info);
            }
        });
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListener.onAdDismiss(info, new ATSplashAdExtraInfo());
            }
        }, COUNTDOWN_MS);
    }

    public void onDestory() {
        mHandler.removeCallbacksAndMessages(null);
    }
}

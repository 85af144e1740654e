// Stand-in for the Huawei Ads SDK's SplashView: a load (logged with its orientation, tag "HwAds")
// answers on the main thread with one placeholder ad, a coloured "AD" text filling the view. A view loaded by itself (load) starts its
// show when it is attached to a window; the view of a SplashAd starts on SplashAd.showAd. A show
// reports onAdShowed (and onAdShowStart to the SplashAd's listener), and DISPLAY_MS later the ad is
// dismissed; a click on the placeholder reports onAdClick.
package com.huawei.hms.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BiddingInfo;
import com.huawei.hms.ads.splash.listener.SplashListener;
import com.huawei.hms.ads.splash.listener.SplashLoadListener;

public class SplashView extends FrameLayout {
    static final long DISPLAY_MS = 5000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SplashAdDisplayListener displayListener;
    private SplashListener adListener;
    private SplashLoadListener splashLoadListener;
    private SplashAdLoadListener loadListener;
    private boolean showOnAttach;
    private boolean loaded;
    private boolean shown;

    public SplashView(Context context) {
        super(context);
    }

    /**
     * The body is empty, so the audio focus type has no effect in this stub, while the real
     * SplashView uses it for audio focus during video ads.
     */
    public void setAudioFocusType(int audioFocusType) {
    }

    public void setAdDisplayListener(SplashAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdListener(SplashListener listener) {
        adListener = listener;
    }

    public void setSplashLoadListener(SplashLoadListener listener) {
        splashLoadListener = listener;
    }

    /**
     * adParam is ignored and no request is made, unlike the real SDK: the placeholder always
     * loads, so onAdFailedToLoad is never called here.
     */
    public void load(String adId, int orientation, AdParam adParam, SplashAdLoadListener listener) {
        loadListener = listener;
        showOnAttach = true;
        loadPlaceholder(adId, orientation);
    }

    void loadPlaceholder(String adId, int orientation) {
        Log.d("HwAds", "load " + adId + " orientation=" + orientation);
        TextView ad = new TextView(getContext());
        ad.setText("AD");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(0xFFC62828);
        ad.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (displayListener != null) {
                    displayListener.onAdClick();
                }
            }
        });
        addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (loadListener != null) {
                    loadListener.onAdLoaded();
                }
                if (splashLoadListener != null) {
                    splashLoadListener.onAdLoaded();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (showOnAttach) {
            show();
        }
    }

    void show() {
        if (!loaded || shown) {
            return;
        }
        shown = true;
        if (displayListener != null) {
            displayListener.onAdShowed();
        }
        if (adListener != null) {
            adListener.onAdShowStart();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadListener != null) {
                    loadListener.onAdDismissed();
                }
                if (adListener != null) {
                    adListener.onAdDismissed();
                }
            }
        }, DISPLAY_MS);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public BiddingInfo getBiddingInfo() {
        return loaded ? new BiddingInfo() : null;
    }

    public void destroyView() {
        handler.removeCallbacksAndMessages(null);
        loaded = false;
    }

    public interface SplashAdLoadListener {
        void onAdLoaded();

        void onAdFailedToLoad(int errorCode);

        void onAdDismissed();
    }
}

// Stand-in for the OPPO ad SDK's RewardVideoAd: loadAd loads one placeholder ad and answers
// onAdSuccess on the main thread. showAd plays it in a full-screen window of its own, a coloured
// "AD" text: onVideoPlayStart, then VIDEO_MS later onVideoPlayComplete and onReward, and the player
// closes with onVideoPlayClose. A click on the placeholder reports onAdClick and opens the landing
// page (onLandingPageOpen), which closes (onLandingPageClose) when the player closes.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

public class RewardVideoAd {
    static final long VIDEO_MS = 15000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private IRewardVideoAdListener listener;
    private boolean ready;
    private boolean landingPageOpen;
    private View player;

    /**
     * posId is ignored, so every placement gets the same placeholder; the real SDK requests its ad
     * for that placement id.
     */
    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * params is ignored and nothing is fetched: the load always succeeds one main-loop turn later
     * and never calls onAdFailed, unlike the real SDK, whose loads can fail.
     */
    public void loadAd(RewardVideoAdParams params) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (listener != null) {
                    listener.onAdSuccess();
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public int getECPM() {
        return MobAdManager.sECPM;
    }

    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        TextView ad = new TextView(context);
        ad.setText("AD");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(0xFF6A1B9A);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick(System.currentTimeMillis());
                }
                if (!landingPageOpen) {
                    landingPageOpen = true;
                    if (listener != null) {
                        listener.onLandingPageOpen();
                    }
                }
            }
        });
        getWindowManager().addView(ad, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0,
                PixelFormat.OPAQUE));
        player = ad;
        if (listener != null) {
            listener.onVideoPlayStart();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoPlayComplete();
                    listener.onReward();
                }
                closePlayer();
                if (landingPageOpen) {
                    landingPageOpen = false;
                    if (listener != null) {
                        listener.onLandingPageClose();
                    }
                }
                if (listener != null) {
                    listener.onVideoPlayClose(VIDEO_MS);
                }
            }
        }, VIDEO_MS);
    }

    public void destroyAd() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        ready = false;
        closePlayer();
    }

    private void closePlayer() {
        if (player != null) {
            getWindowManager().removeView(player);
            player = null;
        }
    }

    private WindowManager getWindowManager() {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}

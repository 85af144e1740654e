// Stand-in for the OPPO ad SDK's HotSplashAd: creating it loads one placeholder ad and answers
// onAdReady on the main thread (the request and its options are logged, tag "MobAd"). showAd lays a
// full-screen window over the activity, a coloured "AD" text with the bottom area below it, and
// reports onAdShow; DISPLAY_MS later it takes the window away and reports onAdDismissed. A click on
// the placeholder reports onAdClick.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.graphics.Color;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.IHotSplashListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;

public class HotSplashAd {
    static final long DISPLAY_MS = 5000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SplashAdParams params;
    private IHotSplashListener listener;
    private boolean ready;
    private View window;

    public HotSplashAd(Context context, String posId, IHotSplashListener listener, SplashAdParams params) {
        this.listener = listener;
        this.params = params;
        Log.d("MobAd", "HotSplashAd " + posId + " fetchTimeout=" + params.fetchTimeout + " showPreLoadPage="
                + params.showPreLoadPage + " title=" + params.title + " desc=" + params.desc);
        // Ready is reported on the next main-loop pass without any request, and fetchTimeout is
        // only logged, so loading never fails here, while OPPO's SDK fetches an ad within that
        // timeout and can fail.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (HotSplashAd.this.listener != null) {
                    HotSplashAd.this.listener.onAdReady();
                }
            }
        });
    }

    /**
     * Every ad returns the shared MobAdManager.sECPM setting, while OPPO's SDK reports the price
     * of the ad it actually loaded.
     */
    public int getECPM() {
        return MobAdManager.sECPM;
    }

    public void showAd(Activity activity) {
        if (!ready || window != null) {
            return;
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView ad = new TextView(activity);
        ad.setText("AD");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(0xFF2E7D32);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick();
                }
            }
        });
        layout.addView(ad, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        if (params.bottomArea != null) {
            if (params.bottomArea.getParent() != null) {
                ((ViewGroup) params.bottomArea.getParent()).removeView(params.bottomArea);
            }
            layout.addView(params.bottomArea, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        activity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        window = layout;
        if (listener != null) {
            listener.onAdShow("");
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeWindow();
                if (listener != null) {
                    listener.onAdDismissed();
                }
            }
        }, DISPLAY_MS);
    }

    public void destroyAd() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        closeWindow();
    }

    private void closeWindow() {
        if (window != null && window.getParent() != null) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
    }
}

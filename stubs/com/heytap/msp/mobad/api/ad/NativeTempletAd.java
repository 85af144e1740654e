// Stand-in for the OPPO ad SDK's NativeTempletAd: loadAd answers onAdSuccess on the main thread with
// one placeholder template ad (an INativeTempletAdView). Its render makes a coloured "AD" text of the
// requested size and answers onRenderSuccess; attached to a window it reports onAdShow, a click
// reports onAdClick. destroyAd (logged, tag "MobAd") destroys the template ads it gave.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.INativeTempletAdListener;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdSize;

import java.util.ArrayList;
import java.util.List;

public class NativeTempletAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String posId;
    private final NativeAdSize size;
    private INativeTempletAdListener listener;
    private final List<INativeTempletAdView> adViews = new ArrayList<>();

    public NativeTempletAd(Context context, String posId, NativeAdSize size, INativeTempletAdListener listener) {
        this.context = context;
        this.posId = posId;
        this.size = size;
        this.listener = listener;
    }

    /**
     * This always succeeds on the next main-loop pass without any request, while OPPO's SDK asks
     * its ad server and can report a failure.
     */
    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                adViews.add(new PlaceholderAdView());
                if (listener != null) {
                    listener.onAdSuccess(new ArrayList<>(adViews));
                }
            }
        });
    }

    /**
     * Every ad returns the shared MobAdManager.sECPM setting, while OPPO's SDK reports the price
     * of the ad it loaded.
     */
    public int getECPM() {
        return MobAdManager.sECPM;
    }

    public void destroyAd() {
        Log.d("MobAd", "NativeTempletAd destroyAd " + posId);
        handler.removeCallbacksAndMessages(null);
        for (INativeTempletAdView adView : adViews) {
            adView.destroy();
        }
        adViews.clear();
        listener = null;
    }

    private class PlaceholderAdView implements INativeTempletAdView {
        private TextView view;

        @Override
        public void render() {
            float density = context.getResources().getDisplayMetrics().density;
            view = new TextView(context);
            view.setText("AD");
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(0xFFEF6C00);
            view.setLayoutParams(new ViewGroup.LayoutParams((int) (size.widthInDp * density),
                    (int) (size.heightInDp * density)));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClick(PlaceholderAdView.this);
                    }
                }
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    if (listener != null) {
                        listener.onAdShow(PlaceholderAdView.this);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onRenderSuccess(PlaceholderAdView.this);
                    }
                }
            });
        }

        @Override
        public View getAdView() {
            return view;
        }

        @Override
        public void destroy() {
            if (view != null && view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view = null;
        }
    }
}

// Stand-in for the JD ad SDK's JADFeed (rendered feed ads): a load answers on the main thread, then renders
// one placeholder view (an orange "AD" of the slot's size in dp); it reports exposure when the view is
// attached to a window and a click when it is clicked.
package com.jd.ad.sdk.feed;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.ad.sdk.dl.model.IJADExtra;
import com.jd.ad.sdk.dl.model.JADSlot;

public class JADFeed {
    private final Context context;
    private final JADSlot slot;
    private final IJADExtra extra = new IJADExtra();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public JADFeed(Context context, JADSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public void loadAd(final JADFeedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoadSuccess();
                float density = context.getResources().getDisplayMetrics().density;
                TextView view = new TextView(context);
                view.setText("AD");
                view.setGravity(Gravity.CENTER);
                view.setBackgroundColor(Color.rgb(255, 140, 0));
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        slot.getWidth() > 0 ? (int) (slot.getWidth() * density) : ViewGroup.LayoutParams.MATCH_PARENT,
                        slot.getHeight() > 0 ? (int) (slot.getHeight() * density) : ViewGroup.LayoutParams.WRAP_CONTENT));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick();
                    }
                });
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        v.removeOnAttachStateChangeListener(this);
                        listener.onExposure();
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
                listener.onRenderSuccess(view);
            }
        });
    }

    public IJADExtra getExtra() {
        return extra;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}

// Stand-in for the JD ad SDK's JADNative (self-rendered ads): a load answers on the main thread with one
// placeholder material; registering a view shows it: exposure, then for a splash a countdown tick each
// second (milliseconds left, from the slot's skip time, 5 s if unset) and close at the end; a click on a
// click or creative view fires the click.
package com.jd.ad.sdk.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.dl.addata.JADMaterialData;
import com.jd.ad.sdk.dl.model.IJADExtra;
import com.jd.ad.sdk.dl.model.JADSlot;

import java.util.ArrayList;
import java.util.List;

public class JADNative {
    /** Setting: when true, a load succeeds with an empty material list (no fill). */
    public static boolean emptyMaterialList;

    private final JADSlot slot;
    private final List<JADMaterialData> dataList = new ArrayList<>();
    private final IJADExtra extra = new IJADExtra();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public JADNative(JADSlot slot) {
        this.slot = slot;
    }

    public void loadAd(final JADNativeLoadListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!emptyMaterialList) {
                    dataList.add(new JADMaterialData(slot.getImageWidth(), slot.getImageHeight()));
                }
                listener.onLoadSuccess();
            }
        });
    }

    public List<JADMaterialData> getDataList() {
        return dataList;
    }

    public IJADExtra getJADExtra() {
        return extra;
    }

    public void registerNativeView(Activity activity, final ViewGroup container, List<View> clickViews,
                                   List<View> creativeViews, final JADNativeInteractionListener listener) {
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        };
        for (View view : clickViews) {
            view.setOnClickListener(onClick);
        }
        for (View view : creativeViews) {
            view.setOnClickListener(onClick);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onExposure();
            }
        });
        if (listener instanceof JADNativeSplashInteractionListener) {
            final int skipTime = slot.getSkipTime() > 0 ? slot.getSkipTime() : 5;
            for (int i = 0; i <= skipTime; i++) {
                final int left = skipTime - i;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (left > 0) {
                            ((JADNativeSplashInteractionListener) listener).onCountdown(left * 1000);
                        } else {
                            listener.onClose(container);
                        }
                    }
                }, i * 1000L);
            }
        }
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}

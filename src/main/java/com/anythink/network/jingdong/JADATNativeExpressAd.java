/*
 * Wraps a JADFeed express ad that the SDK renders itself and exposes the rendered view as the
 * media view. getJADExtra and getAdMediaView return null until loadAD has loaded and rendered the
 * feed. Success reaches the listener only after rendering, and both load and render failures go to
 * onAdLoadError. Exposure, click and close become impression, click and dislike notifications.
 */
package com.anythink.network.jingdong;

import android.content.Context;
import android.view.View;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.jd.ad.sdk.dl.model.IJADExtra;
import com.jd.ad.sdk.dl.model.JADSlot;
import com.jd.ad.sdk.feed.JADFeed;
import com.jd.ad.sdk.feed.JADFeedListener;

public class JADATNativeExpressAd extends CustomNativeAd {
    private Context context;
    private JADSlot slot;
    private JADFeed feed;
    private View mediaView;

    public JADATNativeExpressAd(Context context, JADSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    @Override
    public boolean isNativeExpress() {
        return true;
    }
    @Override
    public void destroy() {
        super.destroy();

        if (feed != null) {
            feed.destroy();
        }
        // Cleared so getAdMediaView returns null after destroy.
        mediaView = null;
    }

    @Override
    public View getAdMediaView(Object... object) {
        return mediaView;
    }

    public void loadAD(final JADATNativeExpressLoadListener listener) {
        feed = new JADFeed(context, slot);

        // Plain load success is not reported, because the ad is usable only once onRenderSuccess
        // supplies its view.
        feed.loadAd(new JADFeedListener() {
            @Override
            public void onLoadSuccess() {
            }

            @Override
            public void onLoadFailure(int code, String msg) {
                listener.onAdLoadError(String.valueOf(code), msg);
            }

            @Override
            public void onRenderSuccess(View view) {
                mediaView = view;
                listener.onAdLoaded(JADATNativeExpressAd.this);
            }

            @Override
            public void onRenderFailure(int code, String msg) {
                listener.onAdLoadError(String.valueOf(code), msg);
            }

            @Override
            public void onExposure() {
                notifyAdImpression();
            }

            @Override
            public void onClick() {
                notifyAdClicked();
            }

            @Override
            public void onClose() {
                notifyAdDislikeClick();
            }
        });
    }

    public IJADExtra getJADExtra() {
        return feed != null ? feed.getExtra() : null;
    }
}

/*
 * Wraps a Tanx template-rendered feed ad so the host treats it as a native express ad.
 * getAdMediaView hands out an empty FrameLayout. prepare then hooks the SDK's show, click and
 * close callbacks to the base class notifications and fills that layout with the view the SDK
 * renders. getAdMediaView must run before prepare, or the rendered view is never placed.
 */
package com.anythink.network.tanx;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.ad.template.rendering.feed.ITanxFeedExpressAd;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.Map;

public class TanxATNativeExpressAd extends CustomNativeAd {

    static final String TAG = TanxATNativeExpressAd.class.getSimpleName();

    Context context;

    ITanxFeedExpressAd expressAd;

    FrameLayout mediaContainer;

    public TanxATNativeExpressAd(Context context, ITanxFeedExpressAd expressAd, Map<String, Object> extrasInfo) {
        this.context = context.getApplicationContext();
        this.expressAd = expressAd;
        setNetworkInfoMap(extrasInfo);
    }

    @Override
    public boolean isNativeExpress() {
        return true;
    }

    @Override
    public View getAdMediaView(Object... objects) {
        // Created once and reused, so the host and prepare work on the same container.
        if (mediaContainer == null) {
            mediaContainer = new FrameLayout(context);
        }
        return mediaContainer;
    }

    @Override
    public void prepare(View view, ATNativePrepareInfo nativePrepareInfo) {
        if (expressAd != null) {
            expressAd.setOnFeedAdListener(new ITanxFeedExpressAd.OnFeedAdListener() {
                @Override
                public void onAdShow(ITanxAd ad) {
                    notifyAdImpression();
                }

                @Override
                public void onError(String errorMsg) {
                    Log.e(TAG, "onError: " + errorMsg);
                }

                @Override
                public void onClick(ITanxAd ad) {
                    notifyAdClicked();
                }

                @Override
                public void onExposureCommitSuccess(ITanxAd ad) {

                }

                @Override
                public void onClickCommitSuccess(ITanxAd ad) {

                }

                @Override
                public void onAdClose(ITanxAd ad) {
                    notifyAdDislikeClick();
                }
            });

            // getAdView takes an Activity, so it is taken from the context of the host's view.
            // With any other context nothing is added and only an error is logged.
            if (view != null && view.getContext() instanceof Activity) {
                View adView = expressAd.getAdView((Activity) view.getContext());
                if (adView != null && mediaContainer != null) {
                    // An Android view can have only one parent, so the rendered view is detached
                    // from any earlier parent before it is added here.
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    mediaContainer.addView(adView);
                }
            } else {
                Log.e(TAG, "prepare: view.getContext() must be activity");
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (expressAd != null) {
            // Clearing the listener detaches the callbacks that forward to this wrapper's notify
            // methods before the ad is destroyed.
            expressAd.setOnFeedAdListener(null);
            expressAd.destroy();
        }
    }
}

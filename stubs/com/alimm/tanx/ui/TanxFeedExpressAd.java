// Stand-in for the Tanx ad SDK's template-rendered feed ad: its view is the placeholder "AD"; it is shown
// once that view is on screen, and a click on it is a click on the ad.
package com.alimm.tanx.ui;

import android.app.Activity;
import android.view.View;

import com.alimm.tanx.core.ad.ad.template.rendering.feed.ITanxFeedExpressAd;

public class TanxFeedExpressAd extends TanxAd implements ITanxFeedExpressAd {
    private OnFeedAdListener listener;
    private View adView;

    @Override
    public void setOnFeedAdListener(OnFeedAdListener listener) {
        this.listener = listener;
    }

    @Override
    public View getAdView(Activity activity) {
        if (adView == null) {
            adView = placeholder(activity);
            adView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(this);
                    listener.onClickCommitSuccess(this);
                }
            });
            whenShown(adView, () -> {
                if (listener != null) {
                    listener.onAdShow(this);
                    listener.onExposureCommitSuccess(this);
                }
            });
        }
        return adView;
    }

    @Override
    public void destroy() {
    }
}

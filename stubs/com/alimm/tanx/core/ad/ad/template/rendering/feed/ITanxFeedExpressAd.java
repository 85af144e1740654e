// Stand-in for the Tanx ad SDK's ITanxFeedExpressAd: a template-rendered feed ad whose view the SDK builds.
package com.alimm.tanx.core.ad.ad.template.rendering.feed;

import android.app.Activity;
import android.view.View;

import com.alimm.tanx.core.ad.ITanxAd;

public interface ITanxFeedExpressAd extends ITanxAd {
    void setOnFeedAdListener(OnFeedAdListener listener);

    View getAdView(Activity activity);

    void destroy();

    interface OnFeedAdListener {
        void onAdShow(ITanxAd ad);

        void onError(String errorMsg);

        void onClick(ITanxAd ad);

        void onExposureCommitSuccess(ITanxAd ad);

        void onClickCommitSuccess(ITanxAd ad);

        void onAdClose(ITanxAd ad);
    }
}

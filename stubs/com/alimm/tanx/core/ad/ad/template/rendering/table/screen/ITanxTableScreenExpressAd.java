// Stand-in for the Tanx ad SDK's ITanxTableScreenExpressAd: a table-screen (half-screen interstitial) ad.
package com.alimm.tanx.core.ad.ad.template.rendering.table.screen;

import android.app.Activity;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.ad.table.screen.model.TableScreenParam;
import com.alimm.tanx.core.ad.view.TanxAdView;
import com.alimm.tanx.core.request.TanxError;

public interface ITanxTableScreenExpressAd extends ITanxAd {
    void setOnTableScreenAdListener(OnTableScreenAdListener listener);

    void showAd(Activity activity, TableScreenParam param, boolean second);

    void destroy();

    interface OnTableScreenAdListener {
        void onAdShow(ITanxAd ad);

        void onClickCommitSuccess(ITanxAd ad);

        void onExposureCommitSuccess(ITanxAd ad);

        void onAdClicked(TanxAdView tanxAdView, ITanxAd ad);

        void onAdClose();

        void onError(TanxError error);

        void onAdShake();
    }
}

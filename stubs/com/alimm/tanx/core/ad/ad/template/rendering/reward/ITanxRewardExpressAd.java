// Stand-in for the Tanx ad SDK's ITanxRewardExpressAd: a template-rendered reward ad; its ad type tells the
// kind of reward ad.
package com.alimm.tanx.core.ad.ad.template.rendering.reward;

import android.app.Activity;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.ad.reward.ITanxRewardVideoAd;
import com.alimm.tanx.core.ad.ad.reward.model.VideoParam;
import com.alimm.tanx.core.ad.view.TanxAdView;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.core.request.TanxPlayerError;

import java.util.Map;

public interface ITanxRewardExpressAd extends ITanxAd {
    int getAdType();

    void setOnRewardAdListener(OnRewardAdListener listener);

    void showAd(Activity activity, VideoParam videoParam);

    void destroy();

    interface OnRewardAdListener {
        void onAdShow(ITanxRewardVideoAd ad);

        void onError(TanxError error);

        void onVideoError(TanxPlayerError error);

        void onAdClose();

        void onSkippedVideo();

        void onVideoComplete();

        void onRewardArrived(boolean isRewardValid, int rewardType, Map<String, Object> extraInfo);

        void onAdClicked(TanxAdView tanxAdView, ITanxRewardVideoAd ad);

        void onExposureCommitSuccess(ITanxRewardVideoAd ad);

        void onClickCommitSuccess(ITanxRewardVideoAd ad);
    }
}

// Stand-in for the Tanx ad SDK's ITanxFeedInteractionListener: events of a bound self-rendered feed ad.
package com.alimm.tanx.core.ad.ad.feed;

import com.alimm.tanx.core.ad.view.TanxAdView;

public interface ITanxFeedInteractionListener {
    void onAdShow(ITanxFeedAd ad);

    void onAdClicked(TanxAdView tanxAdView, ITanxFeedAd ad);

    void onAdDislike();

    void onAdClose();

    void onExposureCommitSuccess(ITanxFeedAd ad);

    void onClickCommitSuccess(ITanxFeedAd ad);
}

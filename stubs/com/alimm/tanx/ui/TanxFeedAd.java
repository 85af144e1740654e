// Stand-in for the Tanx ad SDK's self-rendered feed ad: an image ad (type 10) whose creative says "AD" and
// has no video; the bound container takes the placeholder colour, a click on a click view is a click on the
// ad, the close view closes it, and it is shown once the container is on screen.
package com.alimm.tanx.ui;

import android.content.Context;
import android.view.View;

import com.alimm.tanx.core.ad.ad.feed.ITanxFeedAd;
import com.alimm.tanx.core.ad.ad.feed.ITanxFeedInteractionListener;
import com.alimm.tanx.core.ad.ad.feed.ITanxFeedVideoPlayer;
import com.alimm.tanx.core.ad.bean.BidInfo;
import com.alimm.tanx.core.ad.view.TanxAdView;

import java.util.List;

public class TanxFeedAd extends TanxAd implements ITanxFeedAd {
    private final BidInfo bidInfo = new BidInfo();

    @Override
    public BidInfo getBidInfo() {
        return bidInfo;
    }

    @Override
    public int getAdType() {
        return 10;
    }

    @Override
    public ITanxFeedVideoPlayer getITanxVideoView(Context context) {
        return null;
    }

    @Override
    public void bindFeedAdView(final TanxAdView adView, List<View> clickViews, View closeView, final ITanxFeedInteractionListener listener) {
        adView.setBackgroundColor(COLOR);
        for (View view : clickViews) {
            view.setOnClickListener(v -> {
                listener.onAdClicked(adView, this);
                listener.onClickCommitSuccess(this);
            });
        }
        if (closeView != null) {
            closeView.setOnClickListener(v -> listener.onAdClose());
        }
        whenShown(adView, () -> {
            listener.onAdShow(this);
            listener.onExposureCommitSuccess(this);
        });
    }

    @Override
    public void destroy() {
    }
}

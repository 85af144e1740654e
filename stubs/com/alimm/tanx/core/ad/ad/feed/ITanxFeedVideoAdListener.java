// Stand-in for the Tanx ad SDK's ITanxFeedVideoAdListener: events of a feed ad's video player.
package com.alimm.tanx.core.ad.ad.feed;

import android.view.View;

import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.core.request.TanxPlayerError;

public interface ITanxFeedVideoAdListener {
    View onCustomPlayIcon();

    View onCustomLoadingIcon();

    void onProgressUpdate(long currentPosition, long duration);

    void onVideoLoad(ITanxFeedAd ad);

    void onVideoAdStartPlay(ITanxFeedAd ad);

    void onVideoAdPaused(ITanxFeedAd ad);

    void onVideoComplete();

    void onVideoError(TanxPlayerError error);

    void onError(TanxError error);
}

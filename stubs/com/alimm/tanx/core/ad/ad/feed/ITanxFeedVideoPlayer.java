// Stand-in for the Tanx ad SDK's ITanxFeedVideoPlayer: the video player of a video feed ad (the placeholder
// feed ad is an image ad and has none).
package com.alimm.tanx.core.ad.ad.feed;

import android.view.View;

public interface ITanxFeedVideoPlayer {
    View getVideoAdView(ITanxFeedVideoAdListener listener);

    void mute();

    void play();

    void pause();

    void destroy();
}

/*
 * Wraps one loaded Tanx feed ad as a self-rendered native ad. The constructor copies the
 * creative's text, image and video fields into the base class and picks mAdSourceType from the ad
 * type, creating a video player only for the video types. The host must call getCustomAdContainer,
 * and getAdMediaView for video ads, before prepare: prepare needs the container and leaves the
 * media view out of the click targets it collects. prepare binds the container, click views and
 * close view to the ad, and forwards the SDK's impression, click, dislike and video callbacks to
 * the base class. destroy releases the ad and its player.
 */
package com.anythink.network.tanx;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.alimm.tanx.core.ad.ad.feed.ITanxFeedAd;
import com.alimm.tanx.core.ad.ad.feed.ITanxFeedInteractionListener;
import com.alimm.tanx.core.ad.ad.feed.ITanxFeedVideoAdListener;
import com.alimm.tanx.core.ad.ad.feed.ITanxFeedVideoPlayer;
import com.alimm.tanx.core.ad.bean.CreativeItem;
import com.alimm.tanx.core.ad.view.TanxAdView;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.core.request.TanxPlayerError;
import com.anythink.core.api.ATSDKGlobalSetting;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TanxATNativeAd extends CustomNativeAd {

    static final String TAG = TanxATNativeAd.class.getSimpleName();

    Context context;

    ITanxFeedAd feedAd;
    ITanxFeedVideoPlayer videoPlayer;

    /**
     * Null means setVideoMute was never called; only an explicit true forces muting ahead of the
     * global setting.
     */
    Boolean videoMuted = null;

    TanxAdView adContainer;
    View mediaView;

    ITanxFeedInteractionListener interactionListener;

    public TanxATNativeAd(Context context, ITanxFeedAd feedAd, Map<String, Object> extraInfo) {
        // The application context is kept so the wrapper holds no Activity. The same context
        // creates the video player and the container.
        this.context = context.getApplicationContext();
        this.feedAd = feedAd;
        setNetworkInfoMap(extraInfo);
        // Runs from the constructor, so every field below is filled before the host can read it.
        fillAdInfo();
    }


    private void fillAdInfo() {
        // Assumes getBidInfo and its creative item are non-null; a null here makes the constructor
        // throw.
        CreativeItem creativeItem = feedAd.getBidInfo().getCreativeItem();

        setTitle(creativeItem.getTitle());
        setDescriptionText(creativeItem.getDescription());
        setCallToActionText(creativeItem.getActionText());
        setIconImageUrl(creativeItem.getImgSm());
        setMainImageUrl(creativeItem.getImageUrl());
        // Width and height arrive as strings. A null or non-numeric value such as "abc" throws
        // inside the try and leaves that size unset, and the rest of the fill still runs.
        try {
            setMainImageWidth(Integer.parseInt(creativeItem.getImageWidth()));
        } catch (Throwable e) {
        }
        try {
            setMainImageHeight(Integer.parseInt(creativeItem.getImageHeight()));
        } catch (Throwable e) {
        }

        setAdChoiceIconUrl(creativeItem.getAdvLogo());
        setAdFrom(creativeItem.getAdvName());

        // Types 10 and 12 map to "2", types 11 and 13 to "1", and any other type to "0". Only the
        // "1" branch creates a video player, and getAdMediaView checks for that same "1".
        switch (feedAd.getAdType()) {
            case 10:
            case 12:
                mAdSourceType = "2";
                break;
            case 11:
            case 13:
                mAdSourceType = "1";
                videoPlayer = feedAd.getITanxVideoView(context);
                if (videoPlayer != null) {
                    // An explicit setVideoMute(true) mutes first; otherwise the global mute
                    // setting applies when it is set and true. With neither, the player keeps its
                    // own default.
                    if (videoMuted != null && videoMuted) {
                        videoPlayer.mute();
                    } else if (ATSDKGlobalSetting.isGlobalMute != null && ATSDKGlobalSetting.isGlobalMute) {
                        videoPlayer.mute();
                    }
                }
                setVideoInfo(creativeItem);
                break;
            default:
                mAdSourceType = "0";
                break;
        }
    }

    /**
     * Each field is parsed in its own try, so one bad value does not stop the others; empty
     * strings are skipped. The duration is divided by 1000, so "15000" is stored as 15.0.
     */
    private void setVideoInfo(CreativeItem creativeItem) {
        try {
            String videoDuration = creativeItem.getVideoDuration();
            if (!TextUtils.isEmpty(videoDuration)) {
                setVideoDuration(Double.parseDouble(videoDuration) / 1000.0);
            }
        } catch (Throwable e) {
        }
        try {
            String videoWidth = creativeItem.getVideoWidth();
            if (!TextUtils.isEmpty(videoWidth)) {
                setVideoWidth(Integer.parseInt(videoWidth));
            }
        } catch (Throwable e) {
        }
        try {
            String videoHeight = creativeItem.getVideoHeight();
            if (!TextUtils.isEmpty(videoHeight)) {
                setVideoHeight(Integer.parseInt(videoHeight));
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public ViewGroup getCustomAdContainer() {
        // Each call creates a new container and replaces the stored one, and prepare binds
        // whichever was created last.
        adContainer = new TanxAdView(context);
        return adContainer;
    }

    @Override
    public View getAdMediaView(Object... objects) {
        // Built once and cached, so later calls return the same view. It stays null for non-video
        // ads or when the SDK gave no player.
        if (mediaView == null && videoPlayer != null && TextUtils.equals(mAdSourceType, "1")) {
            mediaView = videoPlayer.getVideoAdView(new ITanxFeedVideoAdListener() {

                @Override
                public View onCustomPlayIcon() {
                    return null;
                }

                @Override
                public View onCustomLoadingIcon() {
                    return null;
                }

                @Override
                public void onProgressUpdate(long currentPosition, long duration) {

                }

                @Override
                public void onVideoLoad(com.alimm.tanx.core.ad.ad.feed.ITanxFeedAd iTanxFeedAd) {

                }

                @Override
                public void onVideoAdStartPlay(com.alimm.tanx.core.ad.ad.feed.ITanxFeedAd iTanxFeedAd) {
                    notifyAdVideoStart();
                }

                @Override
                public void onVideoAdPaused(com.alimm.tanx.core.ad.ad.feed.ITanxFeedAd iTanxFeedAd) {

                }

                @Override
                public void onVideoComplete() {
                    notifyAdVideoEnd();
                }

                @Override
                public void onVideoError(TanxPlayerError tanxPlayerError) {
                    // Player errors and general ad errors are both reported as the same play
                    // failure, with the numeric code turned into a string.
                    notifyAdVideoVideoPlayFail(String.valueOf(tanxPlayerError.getCode()), tanxPlayerError.getMessage());
                }

                @Override
                public void onError(TanxError tanxError) {
                    notifyAdVideoVideoPlayFail(String.valueOf(tanxError.getCode()), tanxError.getMessage());
                }
            });
        }
        return mediaView;
    }

    @Override
    public void prepare(View view, ATNativePrepareInfo nativePrepareInfo) {
        // Without a feed ad or a container from getCustomAdContainer there is nothing to bind, so
        // prepare does nothing.
        if (feedAd == null || adContainer == null) return;

        if (!(view instanceof ViewGroup)) return;

        List<View> clickViewList = nativePrepareInfo.getClickViewList();
        // When the host gives no click views, every leaf view under the ad view is used instead,
        // except the media view and its children.
        if (clickViewList == null || clickViewList.isEmpty()) {
            clickViewList = new ArrayList<>();
            collectClickViews(clickViewList, view);
        }

        View closeView = nativePrepareInfo.getCloseView();

        // Kept in a field so destroy can drop it. The dislike callback and the close callback both
        // report a dislike click.
        interactionListener = new ITanxFeedInteractionListener() {
            @Override
            public void onAdShow(com.alimm.tanx.core.ad.ad.feed.ITanxFeedAd iTanxFeedAd) {
                notifyAdImpression();
            }

            @Override
            public void onAdClicked(TanxAdView tanxAdView, com.alimm.tanx.core.ad.ad.feed.ITanxFeedAd iTanxFeedAd) {
                notifyAdClicked();
            }

            @Override
            public void onAdDislike() {
                notifyAdDislikeClick();
            }

            @Override
            public void onAdClose() {
                notifyAdDislikeClick();
            }

            @Override
            public void onExposureCommitSuccess(com.alimm.tanx.core.ad.ad.feed.ITanxFeedAd iTanxFeedAd) {

            }

            @Override
            public void onClickCommitSuccess(com.alimm.tanx.core.ad.ad.feed.ITanxFeedAd iTanxFeedAd) {

            }
        };

        // The container is bound while detached from its parent. Afterwards it is re-added at its
        // old place in that parent.
        ViewParent viewParent = adContainer.getParent();
        // Stays -1 only when the container has no parent, and in that case the container is not
        // re-added.
        int index = -1;
        if (viewParent != null) {
            index = ((ViewGroup) viewParent).indexOfChild(adContainer);
            ((ViewGroup) viewParent).removeView(adContainer);
        }
        feedAd.bindFeedAdView(adContainer, clickViewList, closeView, interactionListener);

        if (viewParent != null) {
            ((ViewGroup) viewParent).addView(adContainer, index);
        }
    }


    /**
     * Walks the tree depth-first and adds only leaf views, never groups. The media view is skipped
     * whole, so its children are not visited. For example, a layout holding a title TextView and
     * the media view yields just the TextView.
     */
    private void collectClickViews(List<View> clickViewList, View view) {
        if (view instanceof ViewGroup && view != mediaView) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                collectClickViews(clickViewList, vg.getChildAt(i));
            }
        } else {
            if (view != mediaView) {
                clickViewList.add(view);
            }
        }
    }

    @Override
    public void resumeVideo() {
        if (videoPlayer != null) {
            videoPlayer.play();
        }
    }

    @Override
    public void pauseVideo() {
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    @Override
    public void setVideoMute(boolean mute) {
        videoMuted = mute;
        // Only muting is pushed to a live player. Passing false records the choice but does not
        // unmute a player that is already muted.
        if (videoPlayer != null && mute) {
            videoPlayer.mute();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (feedAd != null) {
            feedAd.destroy();
        }
        if (videoPlayer != null) {
            videoPlayer.destroy();
        }
        interactionListener = null;
    }

}

/*
 * Wraps one SDK native ad object so the mediation framework can use it as its own native ad. The
 * constructor copies the title, icon, images, button text, duration and app info into the base
 * class. It also attaches download and video listeners that turn SDK callbacks into the base
 * class's notify calls. prepare renders the ad, registers the caller's views for clicks, and
 * relays click, impression and close events. getAdMediaView returns the SDK's own ad view, clear
 * removes click handlers from a view tree, and destroy releases the wrapped object that all of
 * these share.
 */
package com.anythink.network.aqy;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.china.api.CustomAdapterDownloadListener;
import com.anythink.nativead.api.ATNativePrepareExInfo;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.mcto.sspsdk.IQyAppComplianceInfo;
import com.mcto.sspsdk.IQyAppDownloadListener;
import com.mcto.sspsdk.IQyNativeAd;
import com.mcto.sspsdk.QyImage;

import java.util.ArrayList;
import java.util.List;

public class AqyATFeedAd extends CustomNativeAd {

    private final String logTag = AqyATFeedAd.class.getSimpleName();
    private IQyNativeAd nativeAd;
    /**
     * Set by the first active-download callback and never reset. Every later active callback,
     * including one after a pause, is reported as an update rather than a start.
     */
    boolean downloadStarted = false;
    /**
     * The SDK's ad view, fetched and cached by getAdMediaView.
     */
    private View adMediaView;

    /**
     * The whole body sits in a try that catches Throwable. If the SDK fails part way, the fields
     * filled so far stay set, the rest keep their defaults, and construction does not fail. A null
     * ad yields an empty wrapper.
     */
    public AqyATFeedAd(IQyNativeAd nativeAd) {
        this.nativeAd = nativeAd;
        try {
            if (this.nativeAd != null) {
                setTitle(nativeAd.getTitle());
                QyImage qyImage = nativeAd.getIcon();
                if (qyImage != null) {
                    setIconImageUrl(qyImage.getHttpUrl());
                }
                setAdFrom(nativeAd.getName());
                // Both the source label and the description take the SDK's name value.
                setDescriptionText(nativeAd.getName());

                int clickThroughType = nativeAd.getClickThroughType();
                int interactionType;
                // Click-through type 11 maps to interaction type 1 and is the only case that
                // attaches a download listener. Type 0 maps to 2, type 14 maps to 3, and anything
                // else maps to 0.
                if (clickThroughType == 11) {
                    interactionType = 1;
                    nativeAd.setDownloadListener(new IQyAppDownloadListener() {

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(float percent, String appName) {
                            // The listener is looked up on each callback, so one set after
                            // construction still gets events. Progress goes out with a fixed total
                            // of 100 and the percent truncated to a long, so 42.7 is reported as
                            // 42 of 100.
                            if (!downloadStarted) {
                                downloadStarted = true;
                                if (mDownloadListener != null && mDownloadListener instanceof CustomAdapterDownloadListener) {
                                    ((CustomAdapterDownloadListener) mDownloadListener).onDownloadStart(100, (long) percent, "", appName);
                                }
                            } else {
                                if (mDownloadListener != null && mDownloadListener instanceof CustomAdapterDownloadListener) {
                                    ((CustomAdapterDownloadListener) mDownloadListener).onDownloadUpdate(100, (long) percent, "", appName);
                                }
                            }
                        }

                        @Override
                        public void onDownloadPaused(float percent, String appName) {
                            if (mDownloadListener != null && mDownloadListener instanceof CustomAdapterDownloadListener) {
                                ((CustomAdapterDownloadListener) mDownloadListener).onDownloadPause(100, (long) percent, "", appName);
                            }
                        }

                        @Override
                        public void onDownloadFailed(String appName) {
                            // A failure carries no progress, so both numeric arguments are 0.
                            if (mDownloadListener != null && mDownloadListener instanceof CustomAdapterDownloadListener) {
                                ((CustomAdapterDownloadListener) mDownloadListener).onDownloadFail(0, 0, "", appName);
                            }
                        }

                        @Override
                        public void onDownloadFinished(String appName) {
                            if (mDownloadListener != null && mDownloadListener instanceof CustomAdapterDownloadListener) {
                                ((CustomAdapterDownloadListener) mDownloadListener).onDownloadFinish(0, "", appName);
                            }
                        }

                        @Override
                        public void onInstalled(String appName) {
                            if (mDownloadListener != null && mDownloadListener instanceof CustomAdapterDownloadListener) {
                                ((CustomAdapterDownloadListener) mDownloadListener).onInstalled("", appName);
                            }
                        }
                    });
                } else if (clickThroughType == 0) {
                    interactionType = 2;
                } else if (clickThroughType == 14) {
                    interactionType = 3;
                } else {
                    interactionType = 0;
                }
                setNativeInteractionType(interactionType);
                Log.d(logTag, "clickThroughType: " + clickThroughType);

                int adPatternType = nativeAd.getTemplateType();
                Log.d(logTag, "adPatternType: " + adPatternType);

                // Templates 1 and 3 are the ones isVideoTemplate treats as video, and they get
                // source type "1". Templates 0, 2, 4 and 5 get "2", and any other value leaves
                // mAdSourceType as it was.
                switch (adPatternType) {
                    case 0:
                    case 2:
                    case 4:
                    case 5:
                        mAdSourceType = "2";
                        break;
                    case 1:
                    case 3:
                        mAdSourceType = "1";//视频
                        break;
                }

                // Video callbacks are wired only for those same video templates.
                if (isVideoTemplate()) {
                    nativeAd.setAppVideoAdListener(new IQyNativeAd.IQyVideoAdListener() {
                        @Override
                        public void onVideoAdStartPlay(IQyNativeAd iQyNativeAd) {
                            notifyAdVideoStart();
                        }

                        @Override
                        public void onVideoAdPaused(IQyNativeAd iQyNativeAd) {

                        }

                        @Override
                        public void onVideoAdContinuePlay(IQyNativeAd iQyNativeAd) {

                        }

                        @Override
                        public void onVideoLoad(IQyNativeAd iQyNativeAd) {

                        }

                        @Override
                        public void onVideoError(IQyNativeAd iQyNativeAd, int what, int extra) {
                            // The SDK's two integer error codes are passed on as strings, e.g.
                            // what 1 and extra -5 become "1" and "-5".
                            notifyAdVideoVideoPlayFail(String.valueOf(what), String.valueOf(extra));
                        }

                        @Override
                        public void onProgressUpdate(IQyNativeAd iQyNativeAd, long total, long current) {
                            // Duration is normally already set from getDuration() at construction,
                            // so this only fills it in when that returned 0.
                            if (getVideoDuration() == 0) {
                                setVideoDuration(total);
                            }
                            // Stored as the SDK reports it and read back by getVideoProgress. The
                            // notify call truncates it to int.
                            videoProgress = current;
                            notifyAdVideoPlayProgress((int) current);
                        }

                        @Override
                        public void onVideoAdComplete(IQyNativeAd iQyNativeAd) {
                            notifyAdVideoEnd();
                        }
                    });
                }

                // The list holds at most the cover image. It is set even when there is no cover,
                // so the base class gets an empty list rather than none.
                List<String> mainImageList = new ArrayList();
                QyImage qyCoverImage = nativeAd.getCoverImage();
                if (qyCoverImage != null) {
                    String mainUrl = qyCoverImage.getHttpUrl();
                    mainImageList.add(mainUrl);
                    setMainImageUrl(mainUrl);
                }
                setImageUrlList(mainImageList);
                setCallToActionText(nativeAd.getButtonText());
                // Overwrites any earlier duration with the SDK's value. If this is 0, the first
                // progress callback fills it from its total.
                setVideoDuration(nativeAd.getDuration());

                // 下载应用信息
                IQyAppComplianceInfo appComplianceInfo = nativeAd.getAppComplianceInfo();
                // Download app details are attached only when the SDK supplies compliance info.
                if (appComplianceInfo != null) {
                    setAdAppInfo(new AqyATDownloadAppInfo(appComplianceInfo));
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns false once destroy has cleared the ad.
     */
    private boolean isVideoTemplate() {
        if (nativeAd != null && (nativeAd.getTemplateType() == 1 ||
                nativeAd.getTemplateType() == 3)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Last playback position from onProgressUpdate, and 0 until the first update arrives.
     */
    double videoProgress;

    @Override
    public double getVideoProgress() {
        return videoProgress;
    }

    /**
     * Walks the tree depth first and adds every leaf view. For example, a layout holding a title
     * and a container with one button yields [title, button]. The SDK's own ad view is neither
     * added nor descended into, so the media view is not registered as a plain click view. An
     * empty ViewGroup contributes nothing.
     */
    private void collectClickViews(List<View> views, View v) {
        if (v instanceof ViewGroup && v != nativeAd.getAdView()) {
            ViewGroup container = (ViewGroup) v;
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                collectClickViews(views, child);
            }
        } else {
            if (v != nativeAd.getAdView()) {
                views.add(v);
            }
        }
    }


    /**
     * Builds the three view lists the SDK registers. The creative and direct-download lists come
     * only from extended prepare info. The plain click list falls back to every leaf under view
     * when the caller gives none. The root is cast to ViewGroup, and any failure, including that
     * cast, is caught and printed.
     */
    @Override
    public void prepare(final View view, ATNativePrepareInfo nativePrepareInfo) {
        try {
            List<View> creativeViews = new ArrayList<>();
            List<View> directDownloadViews = new ArrayList<>();
            if (nativePrepareInfo instanceof ATNativePrepareExInfo) {
                List<View> creativeClickViewList = ((ATNativePrepareExInfo) nativePrepareInfo).getCreativeClickViewList();
                if (creativeClickViewList != null) {
                    creativeViews.addAll(creativeClickViewList);
                }

                List<View> directDownloadViewList = ((ATNativePrepareExInfo) nativePrepareInfo).getDirectDownloadViewList();
                if (directDownloadViewList != null) {
                    directDownloadViews.addAll(directDownloadViewList);
                }
            }
            List<View> clickViews = nativePrepareInfo.getClickViewList();
            if (clickViews == null || clickViews.isEmpty()) {
                clickViews = new ArrayList<>();
                collectClickViews(clickViews, view);
            }

            if (nativeAd != null) {
                // The ad is rendered before its views are registered for interaction.
                nativeAd.render();
                nativeAd.registerViewForInteraction((ViewGroup) view, clickViews, creativeViews, directDownloadViews, nativePrepareInfo.getCloseView(), new IQyNativeAd.IQyNativeAdInteractionListener() {

                    // A click on the ad body and a click on its button both reach the framework as
                    // one ad click.
                    @Override
                    public void onAdClicked(View view, IQyNativeAd iQyNativeAd) {
                        Log.i(logTag, "onAdClicked()");
                        notifyAdClicked();
                    }

                    @Override
                    public void onAdButtonClick(View view, IQyNativeAd iQyNativeAd) {
                        Log.i(logTag, "onAdButtonClick()");
                        notifyAdClicked();
                    }

                    @Override
                    public void onAdShow(IQyNativeAd iQyNativeAd) {
                        Log.i(logTag, "onAdExposure()");
                        notifyAdImpression();
                    }

                    // A close from the SDK is reported to the framework as a dislike click.
                    @Override
                    public void onAdClose(IQyNativeAd iQyNativeAd) {
                        Log.i(logTag, "onAdClosed()");
                        notifyAdDislikeClick();
                    }

                });

                // The download activity is handed over only when the view's context is an
                // Activity; an application context skips this step.
                if (view.getContext() instanceof Activity) {
                    nativeAd.setActivityForDownloadApp((Activity) view.getContext());
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The view is fetched once and then reused. If the SDK returns null, the next call tries
     * again, and after destroy the cached view is still returned.
     */
    @Override
    public View getAdMediaView(Object... objects) {
        if (nativeAd != null && adMediaView == null) {
            adMediaView = nativeAd.getAdView();
        }
        return adMediaView;
    }

    /**
     * Clears click handling on leaf views only; ViewGroups keep their own listeners and
     * clickability.
     */
    @Override
    public void clear(View view) {
        clearViewClicks(view);
    }

    private void clearViewClicks(View view) {
        if (view == null) {
            return;
        }

        if (view instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) view;
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                clearViewClicks(child);
            }
        } else {
            // 清除单个View的点击事件
            view.setOnClickListener(null);
            view.setClickable(false);
        }
    }

    /**
     * The reference is cleared after the first call, so a second call does nothing.
     */
    @Override
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }
}

// Stand-in for the TopOn (AnyThink) SDK's CustomNativeAd: a loaded native ad as an adapter hands it to TopOn
// (its material, its views, its events).
package com.anythink.nativead.unitgroup.api;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.china.api.CustomAdapterDownloadListener;
import com.anythink.core.api.ATAdAppInfo;
import com.anythink.core.api.ATShakeViewListener;
import com.anythink.core.api.BaseAd;
import com.anythink.nativead.api.ATNativePrepareInfo;

import java.util.List;
import java.util.Map;

/**
 * Only the video duration can be read back in this stub, since the other material set here has no
 * getter. TopOn's native ad exposes its title, description, image URLs and the rest so the host
 * can render them.
 */
public abstract class CustomNativeAd extends BaseAd {
    public CustomNativeEventListener mImpressionListener;
    public CustomAdapterDownloadListener mDownloadListener;
    public String mAdSourceType;

    private String title;
    private String descriptionText;
    private String iconImageUrl;
    private String mainImageUrl;
    private int mainImageWidth;
    private int mainImageHeight;
    private List<String> imageUrlList;
    private String callToActionText;
    private String adFrom;
    private String adChoiceIconUrl;
    private String videoUrl;
    private double videoDuration;
    private int videoWidth;
    private int videoHeight;
    private int nativeInteractionType;
    private ATAdAppInfo adAppInfo;
    private Map<String, Object> networkInfoMap;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
    }

    public void setIconImageUrl(String iconImageUrl) {
        this.iconImageUrl = iconImageUrl;
    }

    public void setMainImageUrl(String mainImageUrl) {
        this.mainImageUrl = mainImageUrl;
    }

    public void setMainImageWidth(int mainImageWidth) {
        this.mainImageWidth = mainImageWidth;
    }

    public void setMainImageHeight(int mainImageHeight) {
        this.mainImageHeight = mainImageHeight;
    }

    public void setImageUrlList(List<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    public void setCallToActionText(String callToActionText) {
        this.callToActionText = callToActionText;
    }

    public void setAdFrom(String adFrom) {
        this.adFrom = adFrom;
    }

    public void setAdChoiceIconUrl(String adChoiceIconUrl) {
        this.adChoiceIconUrl = adChoiceIconUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setVideoDuration(double videoDuration) {
        this.videoDuration = videoDuration;
    }

    public double getVideoDuration() {
        return videoDuration;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setNativeInteractionType(int nativeInteractionType) {
        this.nativeInteractionType = nativeInteractionType;
    }

    public void setAdAppInfo(ATAdAppInfo adAppInfo) {
        this.adAppInfo = adAppInfo;
    }

    public void setNetworkInfoMap(Map<String, Object> networkInfoMap) {
        this.networkInfoMap = networkInfoMap;
    }

    public boolean isNativeExpress() {
        return false;
    }

    public View getAdMediaView(Object... objects) {
        return null;
    }

    public ViewGroup getCustomAdContainer() {
        return null;
    }

    public Bitmap getAdLogo() {
        return null;
    }

    public View getAdIconView() {
        return null;
    }

    public View getShakeView(int viewWidth, int viewHeight, ATShakeViewListener shakeViewListener) {
        return null;
    }

    public View getSlideView(int viewWidth, int viewHeight, int distance, ATShakeViewListener shakeViewListener) {
        return null;
    }

    public double getVideoProgress() {
        return 0;
    }

    public void setVideoMute(boolean mute) {
    }

    public void resumeVideo() {
    }

    public void pauseVideo() {
    }

    public void prepare(View view, ATNativePrepareInfo nativePrepareInfo) {
    }

    public void clear(View view) {
    }

    public void destroy() {
    }

    public void notifyAdImpression() {
        if (mImpressionListener != null) {
            mImpressionListener.onAdImpressed();
        }
    }

    public void notifyAdClicked() {
        if (mImpressionListener != null) {
            mImpressionListener.onAdClicked();
        }
    }

    public void notifyAdDislikeClick() {
        if (mImpressionListener != null) {
            mImpressionListener.onAdDislikeButtonClick();
        }
    }

    public void notifyAdVideoStart() {
        if (mImpressionListener != null) {
            mImpressionListener.onAdVideoStart();
        }
    }

    public void notifyAdVideoEnd() {
        if (mImpressionListener != null) {
            mImpressionListener.onAdVideoEnd();
        }
    }

    public void notifyAdVideoPlayProgress(int progress) {
        if (mImpressionListener != null) {
            mImpressionListener.onAdVideoProgress(progress);
        }
    }

    public void notifyAdVideoVideoPlayFail(String errorCode, String errorMsg) {
        if (mImpressionListener != null) {
            mImpressionListener.onAdVideoPlayFail(errorCode, errorMsg);
        }
    }

    public void notifyCountDown(long millisUntilFinished) {
        if (mImpressionListener != null) {
            mImpressionListener.onAdCountDown(millisUntilFinished);
        }
    }
}

// Stand-in for the iQiyi ad SDK's IQyNativeAd: a loaded native (feed) ad: its material, its media view,
// and the views the app registers for its events.
package com.mcto.sspsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

public interface IQyNativeAd {
    String getTitle();

    String getName();

    String getButtonText();

    QyImage getIcon();

    QyImage getCoverImage();

    int getClickThroughType();

    int getTemplateType();

    int getDuration();

    IQyAppComplianceInfo getAppComplianceInfo();

    Map<String, String> getAdExtra();

    View getAdView();

    void setDownloadListener(IQyAppDownloadListener listener);

    void setAppVideoAdListener(IQyVideoAdListener listener);

    void setActivityForDownloadApp(Activity activity);

    void render();

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                    List<View> directDownloadViews, View closeView,
                                    IQyNativeAdInteractionListener listener);

    void destroy();

    interface IQyNativeAdInteractionListener {
        void onAdClicked(View view, IQyNativeAd ad);

        void onAdButtonClick(View view, IQyNativeAd ad);

        void onAdShow(IQyNativeAd ad);

        void onAdClose(IQyNativeAd ad);
    }

    interface IQyVideoAdListener {
        void onVideoAdStartPlay(IQyNativeAd ad);

        void onVideoAdPaused(IQyNativeAd ad);

        void onVideoAdContinuePlay(IQyNativeAd ad);

        void onVideoLoad(IQyNativeAd ad);

        void onVideoError(IQyNativeAd ad, int what, int extra);

        void onProgressUpdate(IQyNativeAd ad, long total, long current);

        void onVideoAdComplete(IQyNativeAd ad);
    }
}

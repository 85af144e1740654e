/*
 * Adapts one JD material item to the mediation native ad model. The constructor copies title,
 * images, video fields and logos into the base class. prepare later registers the caller's
 * rendered views with the JADNative. SDK events are forwarded as impression, click, countdown or
 * dislike notifications. destroy releases the JADNative along with the base state.
 */
package com.anythink.network.jingdong;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.anythink.core.api.ATShakeViewListener;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.jd.ad.sdk.dl.addata.JADMaterialData;
import com.jd.ad.sdk.nativead.JADNative;
import com.jd.ad.sdk.nativead.JADNativeInteractionListener;
import com.jd.ad.sdk.nativead.JADNativeSplashInteractionListener;
import com.jd.ad.sdk.nativead.JADNativeWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * Self-rendered JADNative ad built from one JADMaterialData. It also serves splash and
 * interstitial units, and unitType chooses the interaction listener.
 */
public class JADATNativeAd extends CustomNativeAd {
    private static final String TAG = JADATNativeAd.class.getSimpleName();
    /**
     * The constructor context. It is used for the logo, icon and animation views, and prepare
     * tries it first when looking for an Activity.
     */
    private Context context;

    private JADNative nativeAd;
    private JADMaterialData materialData;
    /**
     * Both this and iconView are set in bindMaterial; the icon view shows the JD logo bitmap.
     */
    private Bitmap logo;
    private ImageView iconView;
    private int unitType;

    public JADATNativeAd(Context context, JADNative nativeAd, JADMaterialData materialData, int unitType) {
        this.context = context;
        this.nativeAd = nativeAd;
        this.materialData = materialData;
        this.unitType = unitType;

        bindMaterial();
    }


    @Override
    public Bitmap getAdLogo() {
        return logo;
    }

    @Override
    public View getAdIconView() {
        return iconView;
    }

    @Override
    public View getShakeView(int viewWidth, int viewHeight, ATShakeViewListener shakeViewListener) {
        // 京东 shake 动画
        return JADNativeWidget.getShakeAnimationView(context);
    }

    @Override
    public View getSlideView(int viewWidth, int viewHeight, int distance, ATShakeViewListener shakeViewListener) {
        // 京东 slide 动画
        return JADNativeWidget.getSwipeAnimationView(context);
    }

    /**
     * Registration needs an Activity and a ViewGroup container. If either is missing, prepare logs
     * and returns without registering, so the SDK callbacks that drive the notifications are never
     * set up.
     */
    @Override
    public void prepare(View view, ATNativePrepareInfo nativePrepareInfo) {
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        // Falls back to the rendered view's own context when the ad was built with a context that
        // is not an Activity.
        if (activity == null && view.getContext() instanceof Activity) {
            activity = (Activity) view.getContext();
        }
        if (activity == null) {
            Log.e(TAG, "JADATNativeAd context must be activity.");
            return;
        }
        if (!(view instanceof ViewGroup)) {
            Log.e(TAG, "view must be ViewGroup.");
            return;
        }

        ViewGroup container = (ViewGroup) view;
        List<View> clickViewList = nativePrepareInfo.getClickViewList();
        // When no click views are supplied, every leaf view under the container becomes a click
        // view.
        if (clickViewList == null || clickViewList.size() == 0) {
            List<View> collectedViews = new ArrayList<>();
            collectClickViews(view, collectedViews);
            clickViewList = collectedViews;
        }

        List<View> creativeViewList = new ArrayList<View>();

        // The close view is the only view put in the creative list, which stays empty if none is
        // given.
        View closeView = nativePrepareInfo.getCloseView();
        if (closeView != null) {
            creativeViewList.add(closeView);
        }

        if (nativeAd != null) {
            // Splash units get the splash listener, the only one here that forwards countdown
            // ticks. Its close event is not forwarded, while other units report close as a
            // dislike.
            if (unitType == JADATInitManager.SELF_RENDER_SPLASH_TYPE) {
                // 开发者自渲染开屏广告注册接口
                nativeAd.registerNativeView(activity, container, clickViewList, creativeViewList, new JADNativeSplashInteractionListener() {
                    @Override
                    public void onExposure() {
                        notifyAdImpression();
                    }

                    @Override
                    public void onClick(View view) {
                        notifyAdClicked();
                    }

                    @Override
                    public void onCountdown(int millisUntilFinished) {
                        notifyCountDown(millisUntilFinished);
                    }

                    @Override
                    public void onClose(View view) {

                    }
                });
            } else {
                // 开发者自渲染广告注册接口
                nativeAd.registerNativeView(activity, container, clickViewList, creativeViewList, new JADNativeInteractionListener() {
                    @Override
                    public void onExposure() {
                        notifyAdImpression();
                    }

                    @Override
                    public void onClick(View view) {
                        notifyAdClicked();
                    }

                    @Override
                    public void onClose(View view) {
                        notifyAdDislikeClick();
                    }
                });
            }
        }
    }

    @Override
    public void destroy() {
        // Base cleanup runs first, then the SDK ad is destroyed.
        super.destroy();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    /**
     * Called once from the constructor, so materialData must be set. The main image and its size
     * are set only when at least one image URL exists, and the first URL becomes the main image.
     */
    private void bindMaterial() {
        // bind logo view
        logo = JADNativeWidget.getLogo(context);
        Bitmap jdLogo = JADNativeWidget.getJDLogo(context);
        iconView = new ImageView(context);
        iconView.setImageBitmap(jdLogo);

        // bind image view
        List<String> imgUrls = materialData.getImageUrls();
        if (imgUrls != null && imgUrls.size() > 0) {
            setImageUrlList(imgUrls);
            setMainImageUrl(imgUrls.get(0));
            setMainImageWidth(materialData.getImageWidth());
            setMainImageHeight(materialData.getImageHeight());
        }

        // bind desc view
        setTitle(materialData.getTitle());
        setDescriptionText(materialData.getDescription());
        setAdFrom(materialData.getResource());

        materialData.getMediaStyle();
        // bind video view
        setVideoUrl(materialData.getVideoUrl());
        setVideoDuration(materialData.getVideoDuration());
        setVideoWidth(materialData.getVideoResolutionWidth());
        setVideoHeight(materialData.getVideoResolutionHeight());
    }

    /**
     * Depth-first walk that adds only leaves. For a container holding a LinearLayout with a
     * TextView and an ImageView, the list gets the TextView and the ImageView but neither layout.
     * A root that is not a ViewGroup is added itself.
     */
    private void collectClickViews(View view, List<View> clickViews) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                collectClickViews(viewGroup.getChildAt(i), clickViews);
            }
        } else {
            clickViews.add(view);
        }
    }
}

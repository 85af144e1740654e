/*
 * Loads OPPO template (express) native ads at a requested size and reports their load and render
 * outcome to an OppoATNativeLoadListener. load creates a NativeTempletAd whose listener drives
 * everything else: a successful load wraps each returned view in an OppoATNativeExpressAd via
 * createAds, and the render callbacks then count down pendingCount until every loaded view has
 * reported once. Click, show and close events are routed to the matching wrapper by view identity
 * through findExpressAd. adViews, pendingCount and expressAds are shared between the listener and
 * the helpers, and each load overwrites them.
 */
package com.anythink.network.oppo;

import android.content.Context;

import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.ATSDKUtils;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.heytap.msp.mobad.api.ad.NativeTempletAd;
import com.heytap.msp.mobad.api.listener.INativeTempletAdListener;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.heytap.msp.mobad.api.params.NativeAdSize;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OppoATNativeExpressHandler {
    private static final String TAG = "OppoATNativeExpressHandler";
    private Context context;
    private String placementId;

    private NativeTempletAd nativeTempletAd;

    /**
     * Ad size in pixels, taken from the screen unless the extras give a positive value; load
     * converts both to dp before building the NativeAdSize.
     */
    private int width;
    private int height;

    private INativeTempletAdListener adListener;

    private List<INativeTempletAdView> adViews;

    /**
     * One-element counter of views still waiting for a render result. createAds sets it to the
     * loaded count, and it goes back to null once a batch with at least one rendered view has been
     * reported.
     */
    int[] pendingCount = null;

    private List<OppoATNativeExpressAd> expressAds;

    public OppoATNativeExpressHandler(Context context, Map<String, Object> extraInfo, String placementId) {
        this.context = context;
        this.placementId = placementId;
        width = context.getResources().getDisplayMetrics().widthPixels;
        int widthFromMap = ATInitMediation.getIntFromMap(extraInfo, "key_width");
        // Only a positive key_width overrides the screen width, so 0 or a negative value keeps the
        // widthPixels default; the height follows the same rule.
        if (widthFromMap > 0) {
            width = widthFromMap;
        }
        height = context.getResources().getDisplayMetrics().heightPixels;
        int heightFromMap = ATInitMediation.getIntFromMap(extraInfo, "key_height");
        if (heightFromMap > 0) {
            height = heightFromMap;
        }
    }

    public void load(final OppoATNativeLoadListener loadListener) {
        final NativeAdSize size = new NativeAdSize.Builder()
                .setWidthInDp(ATSDKUtils.px2dip(context, width))
                .setHeightInDp(ATSDKUtils.px2dip(context, height))
                .build();

        // A fresh list for each load, filled by onRenderSuccess and cleared after each report.
        adViews = new ArrayList<>();

        adListener = new INativeTempletAdListener() {
            @Override
            public void onAdSuccess(List<INativeTempletAdView> list) {
                if (list != null && !list.isEmpty()) {
                    if (loadListener != null) {
                        // createAds runs before notifyLoaded is called, so pendingCount and
                        // expressAds are already set for any render callback or event lookup that
                        // follows.
                        loadListener.notifyLoaded(list, createAds(list), nativeTempletAd);
                    }
                } else if (loadListener != null) {
                    loadListener.notifyError("", "INativeTempletAdView list is empty");
                }
            }

            @Override
            public void onAdFailed(NativeAdError nativeAdError) {
                if (loadListener != null) {
                    loadListener.notifyError(String.valueOf(nativeAdError.getCode()), nativeAdError.getMsg());
                }
            }

            @Override
            public void onAdClick(INativeTempletAdView iNativeTempletAdView) {
                OppoATNativeExpressAd expressAd = findExpressAd(iNativeTempletAdView);
                if (expressAd != null) {
                    expressAd.notifyAdClicked();
                }
            }

            @Override
            public void onAdShow(INativeTempletAdView iNativeTempletAdView) {
                OppoATNativeExpressAd expressAd = findExpressAd(iNativeTempletAdView);
                if (expressAd != null) {
                    expressAd.notifyAdImpression();
                }
            }

            @Override
            public void onAdClose(INativeTempletAdView iNativeTempletAdView) {
                OppoATNativeExpressAd expressAd = findExpressAd(iNativeTempletAdView);
                if (expressAd != null) {
                    expressAd.notifyAdDislikeClick();
                }
            }

            @Override
            public void onRenderSuccess(INativeTempletAdView iNativeTempletAdView) {
                // The view is kept even when pendingCount is null, but then nothing is counted or
                // reported.
                adViews.add(iNativeTempletAdView);
                if (pendingCount != null && pendingCount.length > 0) {
                    pendingCount[0] = pendingCount[0] - 1;
                    // Example: three loaded views give a count of 3. Two render successes and one
                    // failure bring it to 0 on the third callback, whatever their order, and the
                    // two rendered views are then reported together.
                    if (pendingCount[0] == 0) {
                        if (loadListener != null) {
                            loadListener.notifyRenderSuccess(adViews, filterAds(adViews), nativeTempletAd);
                        }

                        adViews.clear();

                        pendingCount = null;
                    }

                }

            }

            @Override
            public void onRenderFailed(NativeAdError nativeAdError, INativeTempletAdView iNativeTempletAdView) {
                if (pendingCount != null && pendingCount.length > 0) {
                    pendingCount[0] = pendingCount[0] - 1;
                    if (pendingCount[0] == 0) {
                        // When every view failed, no view was collected, so the batch is reported
                        // as an error instead of a render success.
                        if (adViews.isEmpty()) {
                            if (loadListener != null) {
                                loadListener.notifyError("", "INativeTempletAdView is Render Failed");
                            }
                        } else {
                            if (loadListener != null) {
                                loadListener.notifyRenderSuccess(adViews, filterAds(adViews), nativeTempletAd);
                            }

                            adViews.clear();

                            pendingCount = null;
                        }
                    }

                }

            }
        };

        nativeTempletAd = new NativeTempletAd(context, placementId, size, adListener);
        nativeTempletAd.loadAd();
    }

    private CustomNativeAd[] createAds(List<INativeTempletAdView> loadedViews) {
        // pendingCount and remaining start at the same size but are separate arrays. The listener
        // decrements pendingCount, while every wrapper built below receives the same remaining
        // array.
        pendingCount = new int[]{
                loadedViews.size()
        };
        int[] remaining = new int[]{
                loadedViews.size()
        };
        List<OppoATNativeExpressAd> ads = new ArrayList<>();
        for (INativeTempletAdView adView : loadedViews) {
            ads.add(new OppoATNativeExpressAd(nativeTempletAd, adView, remaining));
        }
        expressAds = ads;
        return expressAds.toArray(new CustomNativeAd[expressAds.size()]);
    }

    private CustomNativeAd[] filterAds(List<INativeTempletAdView> renderedViews) {
        List<CustomNativeAd> renderedNativeAds = new ArrayList<>();
        // The result follows the order of renderedViews. It holds only views that match a created
        // ad by identity.
        for (INativeTempletAdView nativeAdView : renderedViews) {
            for (OppoATNativeExpressAd oppoATNativeExpressAd : expressAds) {
                if (nativeAdView == oppoATNativeExpressAd.getINativeTempletAdView()) {
                    renderedNativeAds.add(oppoATNativeExpressAd);
                    break;
                }
            }
        }

        return renderedNativeAds.toArray(new CustomNativeAd[renderedNativeAds.size()]);
    }

    private OppoATNativeExpressAd findExpressAd(INativeTempletAdView adView) {
        // Matches by reference against expressAds, which only createAds sets, so events can be
        // routed only after a successful load. An unknown view yields null, and the caller then
        // drops the event.
        for (OppoATNativeExpressAd oppoATNativeExpressAd : expressAds) {
            if (oppoATNativeExpressAd.getINativeTempletAdView() == adView) {
                return oppoATNativeExpressAd;
            }
        }
        return null;
    }

    public interface OppoATNativeLoadListener {
        void notifyLoaded(List<INativeTempletAdView> adList, CustomNativeAd[] ads, NativeTempletAd nativeTempletAd);

        void notifyRenderSuccess(List<INativeTempletAdView> adList, CustomNativeAd[] ads, NativeTempletAd nativeTempletAd);

        void notifyError(String code, String msg);
    }
}

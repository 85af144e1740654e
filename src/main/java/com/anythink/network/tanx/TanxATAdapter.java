/*
 * Loads Tanx native ads for the mediation layer. Each load reads the placement, render type, video
 * flags and an express width from the server and local maps, initialises the Tanx SDK through
 * TanxATInitManager, then starts one of two requests. Unit type 2 goes through the core request
 * loader and TanxATFeedRequestListener, and any other type goes through the UI express loader and
 * TanxATFeedExpressLoadListener. Both listeners read and write this adapter's package fields
 * (networkInfo, expressAd, biddingRequest) and report back through its listeners. A bidding
 * request is the same load with biddingRequest set first, which cuts the ad count to one.
 */
package com.anythink.network.tanx;

import android.content.Context;
import android.text.TextUtils;

import com.alimm.tanx.core.TanxCoreSdk;
import com.alimm.tanx.core.ad.ad.reward.model.VideoParam;
import com.alimm.tanx.core.ad.ad.template.rendering.feed.ITanxFeedExpressAd;
import com.alimm.tanx.core.ad.ad.template.rendering.table.screen.ITanxTableScreenExpressAd;
import com.alimm.tanx.core.ad.listener.ITanxAdLoader;
import com.alimm.tanx.core.ad.loader.ITanxRequestLoader;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.ui.TanxSdk;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.ATSDKGlobalSetting;
import com.anythink.core.api.ATSDKUtils;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;

import java.util.HashMap;
import java.util.Map;

public class TanxATAdapter extends CustomNativeAdapter {

    static final String TAG = TanxATAdapter.class.getSimpleName();
    String placementId;
    int unitType;
    boolean videoAutoPlay;
    boolean videoMuted;
    /**
     * Set only by startBiddingRequest. When true, the request asks for one ad and the listeners
     * pass bidding mode to handleAdCacheLoadedCallback.
     */
    boolean biddingRequest;
    /**
     * Written by the express load listener with the first ad it receives.
     */
    ITanxFeedExpressAd expressAd;
    ITanxAdLoader.OnAdLoadListener<ITanxTableScreenExpressAd> adLoadListener;

    /**
     * Replaced with a new empty map on every load and filled by fillExtraData once an ad arrives.
     * It is null until the first load.
     */
    Map<String, Object> networkInfo;
    /**
     * Width handed to the express slot: either the server size width as given, or a pixel width
     * passed through px2dip.
     */
    int expressWidth;

    /**
     * Does the same parsing as the first half of loadCustomNetworkAd, without the placement check
     * or the SDK init.
     */
    private void parseServerParams(Context context, Map<String, Object> serverExtraMap, Map<String, Object> localExtraMap) {
        placementId = ATInitMediation.getStringFromMap(serverExtraMap, "pid");
        unitType = ATInitMediation.getIntFromMap(serverExtraMap, "unit_type", 1);
        videoAutoPlay = ATInitMediation.getIntFromMap(serverExtraMap, "video_autoplay", 2) == 0;
        videoMuted = ATInitMediation.getIntFromMap(serverExtraMap, "video_muted", 1) == 1;
        videoMuted = ATSDKGlobalSetting.isGlobalMute == null ? videoMuted : ATSDKGlobalSetting.isGlobalMute;

        int width = 0;
        if (isMixNative()) {
            String size = ATInitMediation.getStringFromMap(serverExtraMap, "size");
            try {
                if (size.contains("x")) {
                    String[] split = size.split("x");
                    if (split.length > 0) {
                        width = Integer.parseInt(split[0]);
                    }
                }
            } catch (Throwable ex) {
                // a missing or malformed size falls back to the view width
            }
        }

        if (width > 0) {
            expressWidth = width;
        } else {
            int origin = ATInitMediation.getIntFromMap(localExtraMap, "key_width");
            expressWidth = ATSDKUtils.px2dip(context, origin > 0 ? origin : context.getResources().getDisplayMetrics().widthPixels);
        }

        networkInfo = new HashMap<>();
    }

    @Override
    public void loadCustomNetworkAd(final Context context, final Map<String, Object> serverExtraMap, Map<String, Object> localExtraMap) {

        placementId = ATInitMediation.getStringFromMap(serverExtraMap, "pid");
        unitType = ATInitMediation.getIntFromMap(serverExtraMap, "unit_type", 1);
        // Only 0 turns autoplay on. An absent key defaults to 2, which leaves it off.
        videoAutoPlay = ATInitMediation.getIntFromMap(serverExtraMap, "video_autoplay", 2) == 0;
        videoMuted = ATInitMediation.getIntFromMap(serverExtraMap, "video_muted", 1) == 1;
        // A non-null global mute setting overrides the server value in both directions.
        videoMuted = ATSDKGlobalSetting.isGlobalMute == null ? videoMuted : ATSDKGlobalSetting.isGlobalMute;

        int width = 0;
        // Mixed native units take their width from the server "size" string, so "640x360" gives
        // width 640. A null size or a non-numeric part throws and is caught, which leaves width at
        // 0.
        if (isMixNative()) {
            String size = ATInitMediation.getStringFromMap(serverExtraMap, "size");
            try {
                if (size.contains("x")) {
                    String[] split = size.split("x");
                    if (split.length > 0) {
                        width = Integer.parseInt(split[0]);
                    }
                }
            } catch (Throwable ex) {
                // a missing or malformed size falls back to the view width
            }
        }

        // The server width is used unchanged. The fallback is local "key_width" or, if that is not
        // positive, the screen width in pixels, converted by px2dip; for example, key_width 0 on a
        // 1080-pixel-wide screen feeds 1080 into the conversion.
        if (width > 0) {
            expressWidth = width;
        } else {
            int origin = ATInitMediation.getIntFromMap(localExtraMap, "key_width");
            expressWidth = ATSDKUtils.px2dip(context, origin > 0 ? origin : context.getResources().getDisplayMetrics().widthPixels);
        }

        // A fresh map per load keeps extra data from an earlier ad out of this result.
        networkInfo = new HashMap<>();
        // An empty or null pid fails at once, before the SDK is initialised.
        if (TextUtils.isEmpty(placementId)) {
            notifyATLoadFail("", "Tanx: pid is empty.");
            return;
        }
        // The application context is used for init and for the loaders, so the listeners receive
        // it instead of the caller's context.
        final Context appContext = context.getApplicationContext();
        TanxATInitManager.getInstance().initSDK(appContext, serverExtraMap, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                requestFeedAd(appContext);
            }

            @Override
            public void onFail(String message) {
                notifyATLoadFail("", message);
            }
        });
    }

    private void requestFeedAd(Context context) {
        // Bidding asks for exactly one ad, and other loads ask for at least three: mRequestNum 1
        // gives 3, and 5 gives 5.
        int reqNum = biddingRequest ? 1 : Math.max(mRequestNum, 3);
        // Unit type 2 uses the core request loader, which yields self-rendered TanxATNativeAd
        // results. Every other value, including the default 1, uses the express feed loader sized
        // by expressWidth.
        if (unitType == 2) {
            ITanxRequestLoader requestLoader = TanxCoreSdk.getSDKManager().createRequestLoader(context);

            TanxAdSlot.Builder slotBuilder = new TanxAdSlot.Builder()
                    .adCount(reqNum)
                    .pid(placementId);
            if (videoAutoPlay) {
                slotBuilder.setPlayUnderWifi(true);
            } else {
                slotBuilder.setPlayUnderWifi(false);
                slotBuilder.setNotAutoPlay(true);
            }
            // The first argument carries the mute flag worked out at load time.
            VideoParam videoParam = new VideoParam(videoMuted, false);
            slotBuilder.setVideoParam(videoParam);
            requestLoader.request(slotBuilder.build(), new TanxATFeedRequestListener(this, context, requestLoader));
        } else {
            ITanxAdLoader adLoader = TanxSdk.getSDKManager().createAdLoader(context);
            TanxAdSlot tanxAdSlot = new TanxAdSlot.Builder()
                    .adCount(reqNum)
                    .pid(placementId)
                    .setExpressViewAcceptedSize(expressWidth)
                    .build();
            adLoader.loadFeedAd(tanxAdSlot, new TanxATFeedExpressLoadListener(this, context, adLoader));
        }
    }


    @Override
    public void destory() {
    }

    /**
     * Builds the same slot and request as the unit type 2 branch of requestFeedAd, with the count
     * supplied by the caller.
     */
    private void requestAdsWithLoader(Context context, int reqNum) {
        ITanxRequestLoader requestLoader = TanxCoreSdk.getSDKManager().createRequestLoader(context);

        TanxAdSlot.Builder slotBuilder = new TanxAdSlot.Builder()
                .adCount(reqNum)
                .pid(placementId);
        if (videoAutoPlay) {
            slotBuilder.setPlayUnderWifi(true);
        } else {
            slotBuilder.setPlayUnderWifi(false);
            slotBuilder.setNotAutoPlay(true);
        }
        VideoParam videoParam = new VideoParam(videoMuted, false);
        slotBuilder.setVideoParam(videoParam);
        requestLoader.request(slotBuilder.build(), new TanxATFeedRequestListener(this, context, requestLoader));
    }

    /**
     * Builds the same express slot as the other branch of requestFeedAd, with the count supplied
     * by the caller.
     */
    private void loadFeedAds(Context context, int reqNum) {
        ITanxAdLoader adLoader = TanxSdk.getSDKManager().createAdLoader(context);
        TanxAdSlot tanxAdSlot = new TanxAdSlot.Builder()
                .adCount(reqNum)
                .pid(placementId)
                .setExpressViewAcceptedSize(expressWidth)
                .build();
        adLoader.loadFeedAd(tanxAdSlot, new TanxATFeedExpressLoadListener(this, context, adLoader));
    }

    @Override
    public String getNetworkPlacementId() {
        return placementId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return TanxATInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return TanxATInitManager.getInstance().getNetworkName();
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras, ATBiddingListener biddingListener) {
        // Set before the load starts, so requestFeedAd asks for one ad and the listeners pass
        // bidding mode on.
        biddingRequest = true;
        loadCustomNetworkAd(context, serverExtras, localExtras);
        // Returns true at once; the result arrives later through the load listeners.
        return true;
    }

    @Override
    public Map<String, Object> getNetworkInfoMap() {
        // Null before the first load. After an ad arrives, it holds whatever fillExtraData put
        // there.
        return networkInfo;
    }

    /**
     * Recomputes expressWidth with the same rule as the load path: the size width for mixed
     * native, otherwise the key_width or screen width converted by px2dip.
     */
    private void updateExpressWidth(final Context context, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        int width = 0;
        if (isMixNative()) {
            String size = ATInitMediation.getStringFromMap(serverExtras, "size");
            try {
                if (size.contains("x")) {
                    String[] split = size.split("x");
                    if (split.length > 0) {
                        width = Integer.parseInt(split[0]);
                    }
                }
            } catch (Throwable ex) {
                // a missing or malformed size falls back to the view width
            }
        }

        if (width > 0) {
            expressWidth = width;
        } else {
            int origin = ATInitMediation.getIntFromMap(localExtras, "key_width");
            expressWidth = ATSDKUtils.px2dip(context, origin > 0 ? origin : context.getResources().getDisplayMetrics().widthPixels);
        }
    }

}

/*
 * Loads one JD ad for the mediation layer. loadCustomNetworkAd waits for JADATInitManager to
 * report SDK init, then loadSlotAndAd reads the slot id, unit type and size, builds a JADSlot for
 * that unit type and starts the load. Express feed units go through JADATNativeExpressAd. Every
 * other unit type uses a JADNative whose first material item is wrapped in JADATNativeAd. Either
 * way the loaded ad goes to handleAdLoadedCallback, which picks the bidding or the plain load path
 * from isBidding, so startBiddingRequest sets that flag before loading starts.
 */
package com.anythink.network.jingdong;

import android.content.Context;

import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;
import com.jd.ad.sdk.dl.addata.JADMaterialData;
import com.jd.ad.sdk.dl.model.IJADExtra;
import com.jd.ad.sdk.dl.model.JADSlot;
import com.jd.ad.sdk.nativead.JADNative;
import com.jd.ad.sdk.nativead.JADNativeLoadListener;

import java.util.List;
import java.util.Map;

public class JADATAdapter extends CustomNativeAdapter {
    /**
     * Kept as a field because the load listener reads its data list, and JADATNativeAd receives
     * the same instance for view registration and destroy.
     */
    JADNative nativeAd;
    private String placementId;
    /**
     * Set only by startBiddingRequest. It decides whether a loaded ad is reported as a bid result
     * or as a cache load.
     */
    boolean isBidding;
    /**
     * Read from serverInfo on each load and compared with the JADATInitManager type constants to
     * choose the slot settings and the ad wrapper.
     */
    int unitType;

    @Override
    public void loadCustomNetworkAd(final Context context, final Map<String, Object> serverInfo, final Map<String, Object> localExtras) {
        // Nothing is built until init reports back. On init failure the init message becomes the
        // load error, with an empty code.
        JADATInitManager.getInstance().initSDK(context, serverInfo, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                loadSlotAndAd(context, serverInfo, localExtras);
            }

            @Override
            public void onFail(String message) {
                notifyATLoadFail("", message);
            }
        });
    }

    /**
     * Runs only from the init success callback. Width and height arrive from localExtras in pixels
     * and are converted to dp with px2dip before they go into the slot.
     */
    private void loadSlotAndAd(final Context context, Map<String,Object> serverInfo, Map<String,Object> localExtras) {
        placementId = ATInitMediation.getStringFromMap(serverInfo, JADATInitManager.SLOT_ID_KEY);
        unitType = ATInitMediation.getIntFromMap(serverInfo, JADATInitManager.UNIT_TYPE_KEY);
        int pxWidth = ATInitMediation.getIntFromMap(localExtras, "key_width");
        int pxHeight = ATInitMediation.getIntFromMap(localExtras, "key_height");
        // A show_close value of exactly 1 hides the express feed close button; any other value
        // leaves it visible.
        int showClose = ATInitMediation.getIntFromMap(serverInfo, JADATInitManager.SHOW_CLOSE_KEY);
        // Only the splash slot reads skipTime.
        int skipTime = ATInitMediation.getIntFromMap(serverInfo, JADATInitManager.SKIP_TIME_KEY);
        int width = JADATInitManager.px2dip(context, pxWidth);
        int height = JADATInitManager.px2dip(context, pxHeight);
        JADSlot jadSlot;
        switch (unitType) {
            // Express feed is the one case that uses setSize instead of setImageSize and sets no
            // ad type.
            case JADATInitManager.EXPRESS_FEED_TYPE: {
                jadSlot = new JADSlot.Builder()
                        .setSlotID(placementId)
                        .setSize(width, height)
                        .setCloseButtonHidden(showClose == 1)
                        .build();
                break;
            }
            case JADATInitManager.SELF_RENDER_SPLASH_TYPE: {
                jadSlot = new JADSlot.Builder()
                        .setSlotID(placementId)
                        .setImageSize(width, height)
                        .setSkipTime(skipTime)
                        .setAdType(1)
                        .build();
                break;
            }
            case JADATInitManager.SELF_RENDER_INTERSTITIAL_TYPE: {
                // With no width supplied, the interstitial falls back to the full screen width in
                // dp and a 9:16 portrait height, replacing any height given. Integer division runs
                // before the multiply: a 1080 px screen at density 3 gives width 360, then 360 / 9
                // = 40 and 40 * 16 = 640. A width of 365 also gives 640, since the remainder of
                // 365 / 9 is dropped.
                if (width == 0) {
                    width = JADATInitManager.px2dip(context, context.getResources().getDisplayMetrics().widthPixels);
                    height = width / 9 * 16;
                }
                jadSlot = new JADSlot.Builder()
                        .setSlotID(placementId)
                        .setImageSize(width, height)
                        .setAdType(4)
                        .build();
                break;
            }
            // Self-render feed and any unit type not matched above share this slot.
            default: {
                jadSlot = new JADSlot.Builder()
                        .setSlotID(placementId)
                        .setImageSize(width, height)
                        .setAdType(2)
                        .build();
                break;
            }
        }
        if (unitType == JADATInitManager.EXPRESS_FEED_TYPE) {
            // The wrapper both loads the feed and is the ad handed on: it calls onAdLoaded with
            // itself only after the feed has rendered.
            final JADATNativeExpressAd jadatNativeExpressAd = new JADATNativeExpressAd(context.getApplicationContext(), jadSlot);
            jadatNativeExpressAd.loadAD(new JADATNativeExpressLoadListener() {
                @Override
                public void onAdLoaded(CustomNativeAd customNativeAd) {
                    // The extra is read after loading because it carries the price that
                    // handleAdLoadedCallback uses when bidding.
                    IJADExtra extra = jadatNativeExpressAd.getJADExtra();
                    JADATInitManager.getInstance().handleAdLoadedCallback(isBidding, extra, mBiddingListener, mLoadListener, customNativeAd);
                }

                @Override
                public void onAdLoadError(String code, String msg) {
                    notifyATLoadFail(code, msg);
                }
            });
        } else {
            nativeAd = new JADNative(jadSlot);
            nativeAd.loadAd(new JADNativeLoadListener() {
                @Override
                public void onLoadSuccess() {
                    List<JADMaterialData> dataList = nativeAd.getDataList();
                    // Only the first material item is used. A null or empty list, or a null first
                    // item, is reported as a load failure instead of being wrapped.
                    if (dataList == null || dataList.isEmpty() || dataList.get(0) == null) {
                        notifyATLoadFail("", "JADMaterialData is empty");
                        return;
                    }
                    JADATNativeAd adapterAd = new JADATNativeAd(context, nativeAd, dataList.get(0), unitType);
                    JADATInitManager.getInstance().handleAdLoadedCallback(isBidding, nativeAd.getJADExtra(), mBiddingListener, mLoadListener, adapterAd);
                }

                @Override
                public void onLoadFailure(int errorCode, String msg) {
                    // The numeric SDK code is turned into a string so both load paths report
                    // failures in the same form.
                    notifyATLoadFail(errorCode + "", msg);
                }
            });
        }
    }

    @Override
    public void destory() {
    }

    @Override
    public String getNetworkPlacementId() {
        // Null until loadSlotAndAd has run, because the slot id is read only after init succeeds.
        return placementId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return JADATInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return JADATInitManager.getInstance().getNetworkName();
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverInfo, Map<String, Object> localExtras, ATBiddingListener biddingListener) {
        // The flag has to be set before loading so the loaded ad is routed through the bidding
        // listener instead of the load listener.
        isBidding = true;
        loadCustomNetworkAd(context, serverInfo, localExtras);
        return true;
    }

    /**
     * Builds the same JADSlot as the switch in loadSlotAndAd, but takes placementId and unitType
     * from the fields, so both must already be set.
     */
    private JADSlot buildSlot(Context context, Map<String,Object> serverInfo, Map<String,Object> localExtras) {
        int pxWidth = ATInitMediation.getIntFromMap(localExtras, "key_width");
        int pxHeight = ATInitMediation.getIntFromMap(localExtras, "key_height");
        int showClose = ATInitMediation.getIntFromMap(serverInfo, JADATInitManager.SHOW_CLOSE_KEY);
        int skipTime = ATInitMediation.getIntFromMap(serverInfo, JADATInitManager.SKIP_TIME_KEY);
        int width = JADATInitManager.px2dip(context, pxWidth);
        int height = JADATInitManager.px2dip(context, pxHeight);
        JADSlot jadSlot;
        switch (unitType) {
            case JADATInitManager.EXPRESS_FEED_TYPE: {
                jadSlot = new JADSlot.Builder()
                        .setSlotID(placementId)
                        .setSize(width, height)
                        .setCloseButtonHidden(showClose == 1)
                        .build();
                break;
            }
            case JADATInitManager.SELF_RENDER_SPLASH_TYPE: {
                jadSlot = new JADSlot.Builder()
                        .setSlotID(placementId)
                        .setImageSize(width, height)
                        .setSkipTime(skipTime)
                        .setAdType(1)
                        .build();
                break;
            }
            case JADATInitManager.SELF_RENDER_INTERSTITIAL_TYPE: {
                // Same 9:16 fallback as in loadSlotAndAd: the screen width in dp, and height =
                // width / 9 * 16 with integer division.
                if (width == 0) {
                    width = JADATInitManager.px2dip(context, context.getResources().getDisplayMetrics().widthPixels);
                    height = width / 9 * 16;
                }
                jadSlot = new JADSlot.Builder()
                        .setSlotID(placementId)
                        .setImageSize(width, height)
                        .setAdType(4)
                        .build();
                break;
            }
            default: {
                jadSlot = new JADSlot.Builder()
                        .setSlotID(placementId)
                        .setImageSize(width, height)
                        .setAdType(2)
                        .build();
                break;
            }
        }
        return jadSlot;
    }
}

package com.anythink.network.oppo;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;
import com.heytap.msp.mobad.api.ad.NativeTempletAd;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Native express adapter for OPPO. The loaded template views are rendered, and the ads whose views
 * rendered are the answer, as cache loaded or as a bid.
 */
public class OppoATAdapter extends CustomNativeAdapter {

    private String placementId;
    /**
     * Set only by startBiddingRequest, before the load starts.
     */
    boolean isBidding;
    OppoATNativeExpressHandler expressHandler;
    /**
     * The ads the handler made for the loaded views. Those whose views did not render are
     * destroyed, so that destroying the rendered ones counts the shared remaining down to 0.
     */
    private CustomNativeAd[] loadedAds;

    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serverExtra, final Map<String, Object> localExtra) {
        placementId = ATInitMediation.getStringFromMap(serverExtra, "pos_id");
        if (TextUtils.isEmpty(placementId)) {
            notifyATLoadFail("", "Oppo: pos_id is empty.");
            return;
        }

        OppoATInitManager.getInstance().initSDK(context, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                loadExpressAd(context, localExtra);
            }

            @Override
            public void onFail(String message) {
                notifyATLoadFail("", message);
            }
        });
    }

    private void loadExpressAd(Context context, Map<String, Object> localExtra) {
        expressHandler = new OppoATNativeExpressHandler(context, localExtra, placementId);
        expressHandler.load(new OppoATNativeExpressHandler.OppoATNativeLoadListener() {
            @Override
            public void notifyLoaded(List<INativeTempletAdView> adList, CustomNativeAd[] ads, NativeTempletAd nativeTempletAd) {
                loadedAds = ads;
                for (INativeTempletAdView adView : adList) {
                    adView.render();
                }
            }

            @Override
            public void notifyRenderSuccess(List<INativeTempletAdView> adList, CustomNativeAd[] ads, NativeTempletAd nativeTempletAd) {
                destroyUnrendered(ads);
                OppoATInitManager.getInstance().handleAdCacheLoadedCallback(isBidding, nativeTempletAd, nativeTempletAd.getECPM(), mBiddingListener, mLoadListener, ads);
            }

            @Override
            public void notifyError(String code, String msg) {
                destroyUnrendered(new CustomNativeAd[0]);
                notifyATLoadFail(code, msg);
            }
        });
    }

    private void destroyUnrendered(CustomNativeAd[] renderedAds) {
        if (loadedAds == null) {
            return;
        }
        List<CustomNativeAd> rendered = Arrays.asList(renderedAds);
        for (CustomNativeAd ad : loadedAds) {
            if (!rendered.contains(ad)) {
                ad.destroy();
            }
        }
        loadedAds = null;
    }

    /**
     * Nothing to release here: each OppoATNativeExpressAd destroys its view, and the last one the
     * NativeTempletAd.
     */
    @Override
    public void destory() {
    }

    @Override
    public String getNetworkPlacementId() {
        return placementId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return OppoATInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return OppoATInitManager.getInstance().getNetworkName();
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBiddingListener biddingListener) {
        isBidding = true;
        loadCustomNetworkAd(context, serverExtra, localExtra);
        return true;
    }
}

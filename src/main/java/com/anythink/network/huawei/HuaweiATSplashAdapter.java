/*
 * Every load or bid replaces loader with a new one built from that request's server extra, so
 * readiness, show, destroy and the placement id all refer to the latest request. Before any
 * request, isAdReady is false, the placement id is empty, and show and destory do nothing.
 * mLoadListener is read when the loader is created, so it must be set before the request.
 */
package com.anythink.network.huawei;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATInitMediation;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;

import java.util.Map;

/**
 * Splash adapter for Huawei. Load, bidding, readiness, show and destroy go to one loader, chosen
 * from the server extra "load_type": 1 loads straight into a SplashView
 * (HuaweiATSplashLoadShowLoader), any other value loads a SplashAd to show later
 * (HuaweiATSplashLoadCacheLoader).
 */
public class HuaweiATSplashAdapter extends CustomSplashAdapter {

    HuaweiATSplashBaseLoader loader;

    private HuaweiATSplashBaseLoader createLoader(Map<String, Object> serverExtra) {
        // For example, "load_type": 1 selects the load-and-show loader, and any other value, or a
        // missing key, selects the cached loader.
        if (ATInitMediation.getIntFromMap(serverExtra, "load_type") == 1) {
            return new HuaweiATSplashLoadShowLoader(mLoadListener);
        }
        return new HuaweiATSplashLoadCacheLoader(mLoadListener);
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        loader = createLoader(serverExtra);
        loader.loadCustomNetworkAd(context, serverExtra, localExtra);
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBiddingListener biddingListener) {
        loader = createLoader(serverExtra);
        // The bidding flag and listener are set after construction but before the load, so the
        // loader reports its result as a bid rather than as a cache load.
        loader.isBidding = true;
        loader.biddingListener = biddingListener;
        loader.loadCustomNetworkAd(context, serverExtra, localExtra);
        return true;
    }

    @Override
    public boolean isAdReady() {
        return loader != null && loader.isAdReady();
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        if (loader != null) {
            // mImpressionListener is read at show time, so it must be assigned before show is
            // called.
            loader.show(activity, container, mImpressionListener);
        }
    }

    @Override
    public void destory() {
        if (loader != null) {
            loader.destory();
        }
    }

    @Override
    public String getNetworkPlacementId() {
        return loader != null ? loader.getNetworkPlacementId() : "";
    }

    @Override
    public String getNetworkSDKVersion() {
        return HuaweiATInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return HuaweiATInitManager.getInstance().getNetworkName();
    }
}

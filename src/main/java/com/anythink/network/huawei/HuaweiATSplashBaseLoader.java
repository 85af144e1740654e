/*
 * Holds the listeners and the bidding flag that HuaweiATSplashAdapter fills in. customLoadListener
 * is set at construction, and isBidding and biddingListener are set after it but before
 * loadCustomNetworkAd. isBidding is false unless startBiddingRequest sets it.
 */
package com.anythink.network.huawei;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.splashad.unitgroup.api.CustomSplashEventListener;

import java.util.Map;

/**
 * What both Huawei splash loaders share: the listeners HuaweiATSplashAdapter hands over, the bidding
 * flag, and the load failure report.
 */
public abstract class HuaweiATSplashBaseLoader {

    ATCustomLoadListener customLoadListener;
    ATBiddingListener biddingListener;
    CustomSplashEventListener splashEventListener;
    boolean isBidding;

    public HuaweiATSplashBaseLoader(ATCustomLoadListener customLoadListener) {
        this.customLoadListener = customLoadListener;
    }

    public abstract void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localMap);

    public abstract String getNetworkPlacementId();

    public abstract boolean isAdReady();

    public abstract void show(Activity activity, ViewGroup container, CustomSplashEventListener customSplashEventListener);

    public abstract void destory();

    /**
     * Failures always go to the load listener, even in bidding mode; with a null listener, the
     * failure is dropped.
     */
    void notifyLoadFailed(String errorCode, String errorMsg) {
        if (customLoadListener != null) {
            customLoadListener.onAdLoadError(errorCode, errorMsg);
        }
    }
}

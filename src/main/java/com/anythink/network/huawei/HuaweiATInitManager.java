package com.anythink.network.huawei;

import android.content.Context;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BiddingInfo;
import com.huawei.hms.ads.HwAds;

import java.util.Map;

/**
 * Singleton that starts the Huawei Ads SDK once. HwAds.init answers at once, and every call runs on
 * the main thread, so a caller that arrives while the first init runs gets its result after it.
 */
public class HuaweiATInitManager extends ATInitMediation {

    private static volatile HuaweiATInitManager sInstance;
    private boolean mHasInit;

    private HuaweiATInitManager() {
    }

    public static HuaweiATInitManager getInstance() {
        if (sInstance == null) {
            synchronized (HuaweiATInitManager.class) {
                if (sInstance == null) {
                    sInstance = new HuaweiATInitManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void initSDK(final Context context, Map<String, Object> serviceExtras, final MediationInitCallback callback) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A failed init is not remembered, so the next caller tries again.
                if (!mHasInit) {
                    try {
                        HwAds.init(context.getApplicationContext());
                        mHasInit = true;
                    } catch (Throwable e) {
                        if (callback != null) {
                            callback.onFail("Huawei init failed: " + e.getMessage());
                        }
                        return;
                    }
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * The request is the same for bidding and plain loads: a loaded ad carries its BiddingInfo either
     * way, and the loaders read it only when bidding.
     */
    public AdParam createAdParam(boolean isBidding, String adId, Map<String, Object> localMap, Map<String, Object> serverExtra) {
        return new AdParam.Builder().build();
    }

    /**
     * A plain load answers cache loaded. A bidding load bids the BiddingInfo price (RMB), or fails
     * its bid when there is no info or no price above 0.
     */
    public void notifyLoadSucceed(Object ad, boolean isBidding, BiddingInfo biddingInfo, ATCustomLoadListener customLoadListener, ATBiddingListener biddingListener) {
        if (!isBidding) {
            if (customLoadListener != null) {
                customLoadListener.onAdCacheLoaded();
            }
            return;
        }
        if (biddingListener == null) {
            return;
        }
        Float price = biddingInfo != null ? biddingInfo.getPrice() : null;
        if (price != null && price > 0) {
            biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(price, System.currentTimeMillis() + "", null, ATAdConst.CURRENCY.RMB), null);
        } else {
            biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("Huawei bid without price: " + price), null);
        }
    }

    @Override
    public String getNetworkName() {
        return "Huawei";
    }

    @Override
    public String getNetworkVersion() {
        return HwAds.getSDKVersion();
    }
}

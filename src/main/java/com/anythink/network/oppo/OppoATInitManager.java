package com.anythink.network.oppo;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.BaseAd;
import com.anythink.core.api.MediationInitCallback;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.IInitListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Singleton that initializes the OPPO ad SDK once. Callers that arrive while init runs are queued
 * and all get that one result.
 */
public class OppoATInitManager extends ATInitMediation {

    private static volatile OppoATInitManager sInstance;
    private volatile boolean mHasInit;

    private final Object lock = new Object();
    private final AtomicBoolean initializing = new AtomicBoolean(false);
    private List<MediationInitCallback> pendingCallbacks;

    private OppoATInitManager() {
    }

    public static OppoATInitManager getInstance() {
        if (sInstance == null) {
            synchronized (OppoATInitManager.class) {
                if (sInstance == null) {
                    sInstance = new OppoATInitManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void initSDK(Context context, Map<String, Object> serviceExtras, MediationInitCallback callback) {
        if (mHasInit) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        // Only the first caller goes on to MobAdManager.init; the others wait in the queue.
        synchronized (lock) {
            if (pendingCallbacks == null) {
                pendingCallbacks = new ArrayList<>();
            }
            if (callback != null) {
                pendingCallbacks.add(callback);
            }
            if (initializing.get()) {
                return;
            }
            initializing.set(true);
        }

        String appId = getStringFromMap(serviceExtras, "app_id");
        if (TextUtils.isEmpty(appId)) {
            dispatchInitResult(false, "Oppo init failed: app_id is empty");
            return;
        }
        try {
            MobAdManager.getInstance().init(context.getApplicationContext(), appId, new IInitListener() {
                @Override
                public void onSuccess() {
                    mHasInit = true;
                    dispatchInitResult(true, null);
                }

                @Override
                public void onFailed(String reason) {
                    dispatchInitResult(false, "Oppo init failed: " + reason);
                }
            });
        } catch (Throwable e) {
            dispatchInitResult(false, "Oppo init failed: " + e.getMessage());
        }
    }

    /**
     * Answers every queued caller with the one result, then lets a later call start a new init.
     */
    private void dispatchInitResult(boolean success, String msg) {
        synchronized (lock) {
            for (MediationInitCallback cb : pendingCallbacks) {
                if (success) {
                    cb.onSuccess();
                } else {
                    cb.onFail(msg);
                }
            }
            pendingCallbacks.clear();
            initializing.set(false);
        }
    }

    @Override
    public String getNetworkName() {
        return "Oppo";
    }

    @Override
    public String getNetworkVersion() {
        return MobAdManager.getInstance().getSdkVerName();
    }

    /**
     * A bidding load bids the eCPM as RMB cents with the first ad, or fails its bid when the eCPM is
     * 0 or less; a plain load answers cache loaded. ad is the OPPO ad the eCPM came from.
     */
    public void handleAdCacheLoadedCallback(boolean bidding, Object ad, int ecpm, ATBiddingListener biddingListener,
                                            ATCustomLoadListener loadListener, BaseAd... ads) {
        if (bidding) {
            if (biddingListener != null) {
                if (ecpm > 0) {
                    BaseAd baseAd = ads != null && ads.length > 0 ? ads[0] : null;
                    ATBiddingResult result = ATBiddingResult.success(ecpm, System.currentTimeMillis() + "", null, ATAdConst.CURRENCY.RMB_CENT);
                    biddingListener.onC2SBiddingResultWithCache(result, baseAd);
                } else {
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("Oppo bid with eCPM: " + ecpm), null);
                }
            }
        } else if (loadListener != null) {
            loadListener.onAdCacheLoaded(ads);
        }
    }
}

/*
 * Loads native ads for the aqy network. loadCustomNetworkAd reads unit_id and unit_type from the
 * server extras and has AqyATInitManager initialise the network SDK. On success, startLoadAd
 * builds a feed or an express AqyATNativeAd and gives it one listener. That listener sends the
 * loaded list to the bidding listener with a price when startBiddingRequest has set the bidding
 * flag first, and otherwise to the load listener as cached ads. The nativeAd field holds the live
 * ad object until destory releases it.
 */
package com.anythink.network.aqy;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;

import java.util.List;
import java.util.Map;

public class AqyATAdapter extends CustomNativeAdapter {

    public static final String TAG = AqyATAdapter.class.getSimpleName();

    String placementId;
    private AqyATNativeAd nativeAd;

    /**
     * The default of "0" sends a request with no unit_type down the feed path.
     */
    private String unitType = "0";

    /**
     * Only startBiddingRequest sets this flag, and nothing here clears it. It is passed into the
     * ad constructors and decides which listener hears a successful load.
     */
    boolean bidding = false;

    @Override
    public void loadCustomNetworkAd(final Context context, final Map<String, Object> serverExtra, final Map<String, Object> localExtra) {
        placementId = ATInitMediation.getStringFromMap(serverExtra, "unit_id");
        unitType = ATInitMediation.getStringFromMap(serverExtra, "unit_type", "0");

        // The check runs after both extras are read. A missing id or context reports an empty
        // error code and returns before any SDK initialisation.
        if (TextUtils.isEmpty(placementId) || context == null) {
            notifyATLoadFail("", "aqy: unit_id or context is empty");
            return;
        }
        // Only SDK initialisation uses the application context. The caller's own context is
        // forwarded unchanged to startLoadAd for the ad request.
        final Context applicationContext = context.getApplicationContext();

        // Loading starts only inside onSuccess, so an init failure ends the request with the init
        // error message.
        AqyATInitManager.getInstance().initSDK(applicationContext, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                startLoadAd(context, serverExtra, localExtra);
            }

            @Override
            public void onFail(String errMsg) {
                notifyATLoadFail("", errMsg);
            }
        });
    }


    private void startLoadAd(final Context context, final Map<String, Object> serverExtra,
                             Map<String, Object> localExtra) {
        // Any Throwable from building the ad object or starting its load becomes a load failure
        // carrying the exception message.
        try {

            AqyATNativeAd.AdListener listener = new AqyATNativeAd.AdListener() {
                @Override
                public void onNativeAdLoadSuccess(List<CustomNativeAd> nativeAdList, Object adObject, int price) {
                    // In bidding mode only mBiddingListener hears the result, with the first ad as the
                    // cache. A price of zero or less fails the bid.
                    if (bidding) {
                        if (mBiddingListener != null) {
                            if (price > 0) {
                                AqyATBiddingNotice biddingNotice = new AqyATBiddingNotice(adObject, placementId);
                                mBiddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(price, System.currentTimeMillis() + "", biddingNotice, ATAdConst.CURRENCY.RMB_CENT),
                                        nativeAdList.isEmpty() ? null : nativeAdList.get(0));
                            } else {
                                mBiddingListener.onC2SBidResult(ATBiddingResult.fail("error price: " + price));
                            }
                        }
                        return;
                    }
                    if (mLoadListener != null) {
                        // Passing a zero-length array makes toArray size the result to the list,
                        // so an empty list yields an empty array.
                        mLoadListener.onAdCacheLoaded(nativeAdList.toArray(new CustomNativeAd[0]));
                    }
                }

                @Override
                public void onNativeAdFailToLoad(String code, String message) {
                    notifyATLoadFail("", message);
                }
            };

            // unit_type "0" is a feed ad, "1" is an express ad
            if (unitType.equals("0")) {
                // Only the feed ad receives mRequestNum; the express ad is built without a request
                // count.
                nativeAd = new AqyATNativeFeedAd(bidding, mRequestNum, listener);
            } else if (unitType.equals("1")) {
                nativeAd = new AqyATNativeExpressAd(bidding, listener);
            } else {
                notifyATLoadFail("", "aqy not support this type");
                return;
            }
            // nativeAd is assigned before loadAd runs, so destory can release it even while a load
            // is still in flight.
            nativeAd.loadAd(context, placementId, serverExtra, localExtra);

        } catch (Throwable e) {
            notifyATLoadFail("", "aqy startLoadAd exception:" + e.getMessage());
        }
    }

    @Override
    public void destory() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public String getNetworkPlacementId() {
        return placementId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return AqyATInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return AqyATInitManager.getInstance().getNetworkName();
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBiddingListener biddingListener) {

        // The flag must be set before loading, because the listener created in startLoadAd reads
        // it when the result arrives.
        bidding = true;

        loadCustomNetworkAd(context, serverExtra, localExtra);

        // This always returns true; the bid outcome arrives later through the load listener.
        return true;
    }
}

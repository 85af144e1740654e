package com.anythink.network.aqy;

import android.content.Context;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.List;
import java.util.Map;

/**
 * Base of the native loaders (feed and express). A loader loads the ads of one unit and reports
 * them, with the SDK ad object and its price, to the AdListener it was built with.
 */
public abstract class AqyATNativeAd {

    public abstract void loadAd(Context context, String unitId, Map<String, Object> serverExtra, Map<String, Object> localExtra);

    public abstract void destroy();

    public interface AdListener {
        /**
         * price is the SDK's price in RMB cents, -1 when the ad has none.
         */
        void onNativeAdLoadSuccess(List<CustomNativeAd> nativeAdList, Object adObject, int price);

        void onNativeAdFailToLoad(String code, String message);
    }
}

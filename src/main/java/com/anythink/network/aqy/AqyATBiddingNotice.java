/*
 * Reports the outcome of a bid to the ad network. On a win or a loss, it reads the impression id
 * from the held ad object's extra map. It then builds a JSON body from the zone, the other
 * bidder's price rounded to an int, and that bidder's name, advertiser, interaction, creative type
 * and package, all taken from the mediation's tkInfo map. It posts the body through
 * AqyATInitManager with a listener that ignores the reply. Both notify methods are synchronized
 * and null adObject after posting, so a later notice finds no ad and sends an empty impression id.
 */
package com.anythink.network.aqy;

import android.text.TextUtils;
import android.util.Log;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingNotice;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.ATSDK;
import com.mcto.sspsdk.IQyBanner;
import com.mcto.sspsdk.IQyFullScreenAd;
import com.mcto.sspsdk.IQyNativeAd;
import com.mcto.sspsdk.IQyRewardVideoAd;
import com.mcto.sspsdk.IQySplash;

import java.util.Map;

import org.json.JSONObject;

public class AqyATBiddingNotice implements ATBiddingNotice {


    /**
     * Used only by the debug log in notifyBidLoss, which prints only when
     * ATSDK.isNetworkLogDebug() is true.
     */
    private static final String logTag = AqyATBiddingNotice.class.getSimpleName();

    private final String adZone;
    /**
     * Expected to be one of the five IQy ad types checked below; any other type yields no extra
     * map. It is set to null once a notice has been posted.
     */
    private Object adObject;

    protected AqyATBiddingNotice(Object adObject, String adZone) {
        this.adObject = adObject;
        this.adZone = adZone;
    }


    /**
     * Reports a win; secondPrice is sent as the follower price and tkInfo describes that follower.
     */
    @Override
    public synchronized void notifyBidWin(double winPrice, double secondPrice, Map<String, Object> tkInfo) {
        try {
            // Math.round gives a long that is cast to int, so 99.6 becomes 100 and 12.5 becomes
            // 13.
            int secondPriceInt = (int) Math.round(secondPrice);

            Map<String, String> extraInfo = null;
            // A failing getAdExtra call is swallowed, leaving extraInfo null, so the body still
            // goes out with an empty impression id.
            try {
                if (adObject instanceof IQySplash) {
                    extraInfo = ((IQySplash) adObject).getAdExtra();
                } else if (adObject instanceof IQyRewardVideoAd) {
                    extraInfo = ((IQyRewardVideoAd) adObject).getAdExtra();
                } else if (adObject instanceof IQyFullScreenAd) {
                    extraInfo = ((IQyFullScreenAd) adObject).getAdExtra();
                } else if (adObject instanceof IQyBanner) {
                    extraInfo = ((IQyBanner) adObject).getAdExtra();
                } else if (adObject instanceof IQyNativeAd) {
                    extraInfo = ((IQyNativeAd) adObject).getAdExtra();
                }
            } catch (Throwable ignored) {
            }
            String impressionId = "";
            if (extraInfo != null) {
                impressionId = AqyATInitManager.getInstance().getImpressionId(extraInfo);
            }

            // bid_status is 0 for a win and 1 in notifyBidLoss; the other fixed fields are the
            // same in both.
            JSONObject params = new JSONObject();
            params.put("impression_id", impressionId);
            params.put("ad_zone", adZone);
            params.put("access_type", 0);
            params.put("bid_status", 0);
            params.put("website", 5515);


            int adnId = ATInitMediation.getIntFromMap(tkInfo, "adn_id");


            // The name comes from the firm id when it is positive, for example 15 gives "穿山甲".
            // Otherwise adnId 5 gives "爱奇艺", and anything else keeps "其他".
            int dspId = ATInitMediation.getIntFromMap(tkInfo, "adn_extra_nw_firm_id", 0);
            String dspName = "其他";
            if (dspId > 0) {
                dspName = getDspName(dspId);
            } else if (adnId == 5) {
                dspName = "爱奇艺";
            }
            params.put("follower_dsp", dspName);
            params.put("follower_price", secondPriceInt);
            params.put("follower_price_type", 0);


            String title = "";
            String publisher = "";

            int creativeType = 0;
            String packageName = "";

            int interactionType = 0;
            // If tkInfo is null this call throws, the outer catch prints it, and nothing is
            // posted. If the material info is not a map, the cast fails inside the inner try, and
            // fields read before the failure keep their values.
            Object materialInfo = tkInfo.get("adn_extra_native_material_info");
            if (materialInfo != null) {
                try {
                    title = ATInitMediation.getStringFromMap(((Map<String, Object>) materialInfo), "native_material_tittle", "");
                    publisher = ATInitMediation.getStringFromMap(((Map<String, Object>) materialInfo), "native_material_publisher_name", "");
                    creativeType = ATInitMediation.getIntFromMap(((Map<String, Object>) materialInfo), "native_material_type", 0);
                    packageName = ATInitMediation.getStringFromMap(((Map<String, Object>) materialInfo), "native_material_package_name", "");
                    interactionType = ATInitMediation.getIntFromMap(((Map<String, Object>) materialInfo), "native_material_interaction_type", 0);
                } catch (Throwable ignored) {
                }

            }

            // Uses the publisher name, or the title when the publisher is null or empty.
            params.put("follower_advertiser", TextUtils.isEmpty(publisher) ? title : publisher);

            // For a win the source value is remapped: 0 becomes 1, 1 becomes 3, 3 becomes 2, and
            // any other value, such as 2, becomes 1. notifyBidLoss instead passes nonzero values
            // through unchanged.
            if (interactionType == 0) {
                params.put("follower_interaction", 1);
            } else {
                if (interactionType == 1) {
                    params.put("follower_interaction", 3);
                } else if (interactionType == 3) {
                    params.put("follower_interaction", 2);
                } else {
                    params.put("follower_interaction", 1);
                }
            }


            // creative types outside 1..7 are reported as 7
            if (creativeType <= 0 || creativeType > 7) {
                params.put("follower_creative_type", 7);
            } else {
                params.put("follower_creative_type", creativeType);
            }
            params.put("follower_package", packageName);
            // The listener's callbacks are empty, so a failed post is neither logged nor retried.
            AqyATInitManager.getInstance().sendPost(params.toString(), new AqyATHttpUtils.OnRequestListener() {
                @Override
                public void onSuccess(String result) {
                }

                @Override
                public void onError(int code, String msg) {
                }

            });

            // Reached only when every step above succeeds; after an exception the ad object stays
            // held.
            adObject = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a loss; winPrice and tkInfo describe the winning bidder.
     */
    @Override
    public synchronized void notifyBidLoss(String lossType, double winPrice, Map<String, Object> tkInfo) {
        try {
            int winPriceInt = (int) Math.round(winPrice);
            if (ATSDK.isNetworkLogDebug()) {
                Log.i(logTag, (adObject != null ? adObject.getClass().getSimpleName() : "") + ": notifyBidLoss winPrice: " + winPriceInt);
            }

            Map<String, String> extraInfo = null;
            try {
                if (adObject instanceof IQySplash) {
                    extraInfo = ((IQySplash) adObject).getAdExtra();
                } else if (adObject instanceof IQyRewardVideoAd) {
                    extraInfo = ((IQyRewardVideoAd) adObject).getAdExtra();
                } else if (adObject instanceof IQyFullScreenAd) {
                    extraInfo = ((IQyFullScreenAd) adObject).getAdExtra();
                } else if (adObject instanceof IQyBanner) {
                    extraInfo = ((IQyBanner) adObject).getAdExtra();
                } else if (adObject instanceof IQyNativeAd) {
                    extraInfo = ((IQyNativeAd) adObject).getAdExtra();
                }
            } catch (Throwable ignored) {
            }
            String impressionId = "";
            if (extraInfo != null) {
                impressionId = AqyATInitManager.getInstance().getImpressionId(extraInfo);
            }

            JSONObject params = new JSONObject();
            params.put("impression_id", impressionId);
            params.put("ad_zone", adZone);
            params.put("access_type", 0);
            params.put("bid_status", 1);
            params.put("website", 5515);

            // Same name choice as in notifyBidWin, but written under the winner_ keys.
            int adnId = ATInitMediation.getIntFromMap(tkInfo, "adn_id");


            int dspId = ATInitMediation.getIntFromMap(tkInfo, "adn_extra_nw_firm_id", 0);
            String dspName = "其他";
            if (dspId > 0) {
                dspName = getDspName(dspId);
            } else if (adnId == 5) {
                dspName = "爱奇艺";
            }

            params.put("winner_dsp", dspName);
            params.put("winner_price", winPriceInt);
            params.put("winner_price_type", 0);


            String title = "";
            String publisher = "";


            int creativeType = 0;
            String packageName = "";
            int interactionType = 0;

            Object materialInfo = tkInfo.get("adn_extra_native_material_info");
            if (materialInfo != null) {
                try {
                    title = ATInitMediation.getStringFromMap(((Map<String, Object>) materialInfo), "native_material_tittle", "");
                    publisher = ATInitMediation.getStringFromMap(((Map<String, Object>) materialInfo), "native_material_publisher_name", "");
                    creativeType = ATInitMediation.getIntFromMap(((Map<String, Object>) materialInfo), "native_material_type", 0);
                    packageName = ATInitMediation.getStringFromMap(((Map<String, Object>) materialInfo), "native_material_package_name", "");
                    interactionType = ATInitMediation.getIntFromMap(((Map<String, Object>) materialInfo), "native_material_interaction_type", 0);
                } catch (Throwable ignored) {
                }

            }
            params.put("winner_advertiser", TextUtils.isEmpty(publisher) ? title : publisher);


            // A nonzero value is sent as it stands, so 2 stays 2, and 0 becomes 1.
            if (interactionType != 0) {
                params.put("winner_interaction", interactionType);
            } else {
                params.put("winner_interaction", 1);
            }


            // creative types outside 1..7 are reported as 7
            if (creativeType <= 0 || creativeType > 7) {
                params.put("winner_creative_type", 7);
            } else {
                params.put("winner_creative_type", creativeType);
            }
            params.put("winner_package", packageName);

            int loseReason = 1; //其他

            // maps the mediation loss code to the network's lose reason
            switch (lossType) {
                // For example, "2" gives 3, "104" or "5" gives 2, and "7" gives 1. A null lossType
                // makes the string switch throw, which the outer catch swallows, so no body is
                // posted.
                case "2": {
                    loseReason = 3;
                    break;
                }
                case "104":
                case "5": {
                    loseReason = 2;
                    break;
                }
                default: {
                    loseReason = 1;
                }
            }
            params.put("lose_reason", loseReason);

            AqyATInitManager.getInstance().sendPost(params.toString(), new AqyATHttpUtils.OnRequestListener() {
                @Override
                public void onSuccess(String result) {
                }

                @Override
                public void onError(int code, String msg) {
                }

            });

            // As in notifyBidWin, the ad object is released only after a successful post call.
            adObject = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Display notices are ignored.
     */
    @Override
    public void notifyBidDisplay(boolean isWin, double price) {

    }

    /**
     * Declares RMB cents as the currency of the prices passed to these notices.
     */
    @Override
    public ATAdConst.CURRENCY getNoticePriceCurrency() {
        return ATAdConst.CURRENCY.RMB_CENT;
    }

    /**
     * Maps a firm id to the name sent as the DSP. Ids 35 and 66 share one name, and any unlisted
     * id returns "其他".
     */
    private static String getDspName(int dspId) {
        String dspName = "其他";
        switch (dspId) {
            case 35:
            case 66: {
                dspName = "topon";
                break;
            }
            case 15: {
                dspName = "穿山甲";
                break;
            }
            case 22: {
                dspName = "百度";
                break;
            }
            case 28: {
                dspName = "快手";
                break;
            }
            case 29: {
                dspName = "sigmob";
                break;
            }
            case 69: {
                dspName = "taptap";
                break;
            }
            case 72: {
                dspName = "京东";
                break;
            }
            case 94: {
                dspName = "爱奇艺";
                break;
            }
            default: {
                break;
            }
        }
        return dspName;
    }

}

/*
 * Reports the mediation auction outcome for one Tanx ad back to Tanx. A win or a loss marks the
 * ad's bidding info, then passes the ad alone to the request loader's biddingResult. The callback
 * is logged when network debug logging is on. Both paths clear the ad afterwards, so only the
 * first result call has any effect.
 */
package com.anythink.network.tanx;

import android.util.Log;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;
import com.alimm.tanx.core.ad.loader.ITanxRequestLoader;
import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingNotice;
import com.anythink.core.api.ATSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TanxATBiddingNotice implements ATBiddingNotice {
    public static final String TAG = TanxATBiddingNotice.class.getSimpleName();
    /**
     * Cleared after the first win or loss notice.
     */
    ITanxAd ad;
    ITanxRequestLoader requestLoader;

    public TanxATBiddingNotice(ITanxRequestLoader requestLoader, ITanxAd ad) {
        this.requestLoader = requestLoader;
        this.ad = ad;
    }


    @Override
    public void notifyBidWin(final double winnerPrice, final double secondPrice, Map<String, Object> extMap) {
        if (ad != null) {
            TanxBiddingInfo info = ad.getBiddingInfo();
            // The flag is set on the ad's own bidding info object, and that object is then handed
            // back to the ad.
            if (info != null) {
                info.setBidResult(true);
                log((ad != null ? ad.toString() : "") + ": notifyBidWin");
                ad.setBiddingResult(info);
            }
            // A null loader still leaves the bidding info updated on the ad itself.
            if (requestLoader != null) {
                List<ITanxAd> adList = new ArrayList<>();
                adList.add(ad);
                requestLoader.biddingResult(adList, new ITanxRequestLoader.OnBiddingListener<ITanxAd>() {
                    @Override
                    public void onResult(List<ITanxAd> list) {
                        log("onResult, " + list);
                    }
                });
            }
        }
        // With the ad cleared, later win or loss calls find it null and do nothing.
        ad = null;
    }

    @Override
    public void notifyBidLoss(String winnerNetworkName, double winnerPrice, Map<String, Object> extMap) {
        if (ad != null) {
            TanxBiddingInfo info = ad.getBiddingInfo();
            if (info != null) {
                info.setBidResult(false);
                // The winner price is rounded to a whole number of RMB cents, the currency this
                // notice declares: 12.6 becomes 13 and 12.4 becomes 12.
                int price = (int) Math.round(winnerPrice);
                info.setWinPrice(price);
                log((ad != null ? ad.toString() : "") + ": notifyBidLoss winPrice: " + price);
                ad.setBiddingResult(info);
            }
            if (requestLoader != null) {
                List<ITanxAd> adList = new ArrayList<>();
                adList.add(ad);
                requestLoader.biddingResult(adList, new ITanxRequestLoader.OnBiddingListener<ITanxAd>() {
                    @Override
                    public void onResult(List<ITanxAd> list) {
                        log("onResult, " + list);
                    }
                });
            }
        }
        ad = null;
    }

    @Override
    public void notifyBidDisplay(boolean win, double price) {

    }

    @Override
    public ATAdConst.CURRENCY getNoticePriceCurrency() {
        // Tells the mediation layer to supply prices in RMB cents, which is the unit the loss
        // notice rounds.
        return ATAdConst.CURRENCY.RMB_CENT;
    }

    private static void log(String content) {
        if (ATSDK.isNetworkLogDebug()) {
            Log.d(TanxATBiddingNotice.class.getSimpleName(), content);
        }
    }

}

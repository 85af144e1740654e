// Stand-in for the Tanx ad SDK's TanxBiddingInfo: an ad's bid. Its price is the setting sAdPrice (RMB
// cents); unset (null), a loaded ad has no bidding info.
package com.alimm.tanx.core.ad.bean;

public class TanxBiddingInfo {
    public static Long sAdPrice;

    private final long adPrice;
    private boolean bidResult;
    private int winPrice;

    public TanxBiddingInfo(long adPrice) {
        this.adPrice = adPrice;
    }

    public long getAdPrice() {
        return adPrice;
    }

    public void setBidResult(boolean bidResult) {
        this.bidResult = bidResult;
    }

    public void setWinPrice(int winPrice) {
        this.winPrice = winPrice;
    }

    @Override
    public String toString() {
        return "TanxBiddingInfo{adPrice=" + adPrice + ", bidResult=" + bidResult + ", winPrice=" + winPrice + "}";
    }
}

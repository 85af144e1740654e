// Stand-in for the Huawei Ads SDK's BiddingInfo: the price a loaded ad bids is the static setting
// sPrice (null, the default, means the ad brings no price).
package com.huawei.hms.ads;

public class BiddingInfo {
    public static Float sPrice;

    public Float getPrice() {
        return sPrice;
    }
}

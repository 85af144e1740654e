// Stand-in for the TopOn (AnyThink) SDK's ATBiddingListenerExt: a bidding listener that also takes a bid
// made when the ad's data has loaded.
package com.anythink.core.api;

public interface ATBiddingListenerExt extends ATBiddingListener {
    void onC2SBiddingResultWithData(ATBiddingResult biddingResult, BaseAd baseAd);
}

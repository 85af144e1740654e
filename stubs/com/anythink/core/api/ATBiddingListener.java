// Stand-in for the TopOn (AnyThink) SDK's ATBiddingListener: how an adapter reports a client-side bid.
package com.anythink.core.api;

public interface ATBiddingListener {
    void onC2SBidResult(ATBiddingResult biddingResult);

    void onC2SBiddingResultWithCache(ATBiddingResult biddingResult, BaseAd baseAd);
}

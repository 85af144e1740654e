// Stand-in for the Tanx ad SDK's ITanxAd: what every loaded ad offers (request id, bidding info).
package com.alimm.tanx.core.ad;

import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;

public interface ITanxAd {
    String getRequestId();

    TanxBiddingInfo getBiddingInfo();

    void setBiddingResult(TanxBiddingInfo biddingInfo);
}

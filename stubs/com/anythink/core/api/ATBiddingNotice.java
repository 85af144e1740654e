// Stand-in for the TopOn (AnyThink) SDK's ATBiddingNotice: TopOn tells a network's bid that it won, lost or
// was shown.
package com.anythink.core.api;

import java.util.Map;

public interface ATBiddingNotice {
    void notifyBidWin(double winPrice, double secondPrice, Map<String, Object> tkInfo);

    void notifyBidLoss(String lossType, double winPrice, Map<String, Object> tkInfo);

    void notifyBidDisplay(boolean isWin, double price);

    ATAdConst.CURRENCY getNoticePriceCurrency();
}

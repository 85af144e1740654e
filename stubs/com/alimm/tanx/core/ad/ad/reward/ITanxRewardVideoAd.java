// Stand-in for the Tanx ad SDK's ITanxRewardVideoAd: the reward ad as its show events name it.
package com.alimm.tanx.core.ad.ad.reward;

import com.alimm.tanx.core.ad.ITanxAd;

public interface ITanxRewardVideoAd extends ITanxAd {
}

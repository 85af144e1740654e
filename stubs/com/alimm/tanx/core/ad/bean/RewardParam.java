// Stand-in for the Tanx ad SDK's RewardParam: three reward switches for a reward slot; the placeholder
// reward ad does not use them.
package com.alimm.tanx.core.ad.bean;

public class RewardParam {
    public RewardParam(boolean first, boolean second, boolean third) {
    }
}

// Stand-in for the OPPO ad SDK's RewardVideoAdParams: a plain request object, built by its Builder.
package com.heytap.msp.mobad.api.params;

public class RewardVideoAdParams {
    public static class Builder {
        public RewardVideoAdParams build() {
            return new RewardVideoAdParams();
        }
    }
}

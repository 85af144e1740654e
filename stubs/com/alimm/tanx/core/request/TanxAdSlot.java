// Stand-in for the Tanx ad SDK's TanxAdSlot: of a slot's settings the placeholder loader uses only the ad
// count (default 1); the builder takes the others and drops them.
package com.alimm.tanx.core.request;

import com.alimm.tanx.core.ad.ad.reward.model.VideoParam;
import com.alimm.tanx.core.ad.bean.RewardParam;

public class TanxAdSlot {
    private int adCount = 1;

    public int getAdCount() {
        return adCount;
    }

    public static class Builder {
        private final TanxAdSlot slot = new TanxAdSlot();

        public Builder adCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public Builder pid(String pid) {
            return this;
        }

        public Builder setPlayUnderWifi(boolean playUnderWifi) {
            return this;
        }

        public Builder setNotAutoPlay(boolean notAutoPlay) {
            return this;
        }

        public Builder setVideoParam(VideoParam videoParam) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(int width) {
            return this;
        }

        public Builder setMediaUid(String mediaUid) {
            return this;
        }

        public Builder setRewardParam(RewardParam rewardParam) {
            return this;
        }

        public TanxAdSlot build() {
            return slot;
        }
    }
}

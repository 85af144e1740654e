// Stand-in for the iQiyi ad SDK's QyAdSlot: the request settings of one load, one builder for every ad
// kind; the placeholder ads need none of them.
package com.mcto.sspsdk;

public class QyAdSlot {
    private QyAdSlot() {
    }

    public static Builder newQyAdSlot() {
        return new Builder();
    }

    public static Builder newQyBannerAdSlot() {
        return new Builder();
    }

    public static Builder newQySplashAdSlot() {
        return new Builder();
    }

    public static Builder newQyAwardAdSlot() {
        return new Builder();
    }

    public static Builder newQyNativeAdSlot() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Each setter here ignores its argument and build returns an empty slot, so no setting,
         * codeId included, changes what a load gives, unlike the SDK's builder, which keeps them
         * for the request.
         */
        public Builder codeId(String codeId) {
            return this;
        }

        public Builder isMute(boolean mute) {
            return this;
        }

        public Builder setAutoPlayPolicy(QyVideoPlayOption option) {
            return this;
        }

        public Builder videoPlayOption(QyVideoPlayOption option) {
            return this;
        }

        public Builder bannerStyle(QyBannerStyle style) {
            return this;
        }

        public Builder supportNegativeFeedback(boolean support) {
            return this;
        }

        public Builder rewardVideoAdOrientation(int orientation) {
            return this;
        }

        public Builder videoAdOrientation(int orientation) {
            return this;
        }

        public Builder supportPreRequest(boolean support) {
            return this;
        }

        public Builder timeout(int timeout) {
            return this;
        }

        public Builder adType(int adType) {
            return this;
        }

        public Builder adCount(int adCount) {
            return this;
        }

        public Builder volumeType(int volumeType) {
            return this;
        }

        public QyAdSlot build() {
            return new QyAdSlot();
        }
    }
}

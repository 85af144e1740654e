// Stand-in for the Tanx ad SDK's VideoParam: video settings of a slot or a reward show; the placeholders
// play no video, so they go unused.
package com.alimm.tanx.core.ad.ad.reward.model;

public class VideoParam {
    public boolean mute;

    public VideoParam() {
    }

    public VideoParam(boolean mute, boolean second) {
        this.mute = mute;
    }
}

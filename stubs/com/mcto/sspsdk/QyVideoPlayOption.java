// Stand-in for the iQiyi ad SDK's QyVideoPlayOption: when a video ad starts playing.
package com.mcto.sspsdk;

public enum QyVideoPlayOption {
    ALWAYS, WIFI, MANUAL
}

// Stand-in for the iQiyi ad SDK's QyBannerStyle: the banner layouts a slot can ask for.
package com.mcto.sspsdk;

public enum QyBannerStyle {
    QYBANNER_STRIP, QYBANNER_FULL, QYBANNER_TITLEIN, QYBANNER_TITLEBELOW, QYBANNER_TITLEABOVE, QYBANNER_TITLEBUTTON
}

// Stand-in for the JD ad SDK's JADNativeSplashInteractionListener: a self-rendered splash's events, with the
// countdown ticks (milliseconds left).
package com.jd.ad.sdk.nativead;

public interface JADNativeSplashInteractionListener extends JADNativeInteractionListener {
    void onCountdown(int millisUntilFinished);
}

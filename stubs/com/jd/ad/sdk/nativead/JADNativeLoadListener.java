// Stand-in for the JD ad SDK's JADNativeLoadListener: the result of JADNative.loadAd.
package com.jd.ad.sdk.nativead;

public interface JADNativeLoadListener {
    void onLoadSuccess();

    void onLoadFailure(int errorCode, String msg);
}

// Stand-in for the JD ad SDK's JADInitCallback: the result of JADYunSdk.asyncInit.
package com.jd.ad.sdk.bl.initsdk;

public interface JADInitCallback {
    void onInitSuccess();

    void onInitFailure(int code, String msg);
}

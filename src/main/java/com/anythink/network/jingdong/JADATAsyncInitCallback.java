/*
 * Passes the JD SDK's async init result to JADATInitManager. Success releases the queued
 * callbacks. Failure first sets initFailed, so the next attempt initialises synchronously, then
 * reports the code and message.
 */
package com.anythink.network.jingdong;

import com.jd.ad.sdk.bl.initsdk.JADInitCallback;

final class JADATAsyncInitCallback implements JADInitCallback {
    final JADATInitManager manager;

    JADATAsyncInitCallback(JADATInitManager manager) {
        this.manager = manager;
    }

    @Override
    public void onInitSuccess() {
        manager.notifyInitResult(true, "", "");
    }

    @Override
    public void onInitFailure(int code, String msg) {
        manager.initFailed = true;
        manager.notifyInitResult(false, String.valueOf(code), msg);
    }
}

// Stand-in for the Tanx ad SDK's TanxSdk: init keeps the config and answers on the main thread, after which
// mIsInit reads 2 (1 while it runs); loaders come from the SDK manager.
package com.alimm.tanx.ui;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.alimm.tanx.core.TanxCoreSdk;
import com.alimm.tanx.core.TanxInitListener;
import com.alimm.tanx.core.config.TanxConfig;

import java.util.concurrent.atomic.AtomicInteger;

public class TanxSdk extends TanxCoreSdk {
    public static final AtomicInteger mIsInit = new AtomicInteger(0);
    static TanxConfig config;

    public static void init(Application application, TanxConfig tanxConfig, final TanxInitListener listener) {
        config = tanxConfig;
        mIsInit.set(1);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mIsInit.set(2);
                listener.succ();
            }
        });
    }
}

// Stand-in for the JD ad SDK's JADYunSdk: init succeeds for a config with an app id and fails without one;
// asyncInit answers on the main thread.
package com.jd.ad.sdk.bl.initsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class JADYunSdk {
    private static boolean initSuccess;

    public static void init(Context context, JADYunSdkConfig config) {
        initSuccess = !TextUtils.isEmpty(config.appId);
    }

    public static void asyncInit(final Context context, final JADYunSdkConfig config, final JADInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                init(context, config);
                if (initSuccess) {
                    callback.onInitSuccess();
                } else {
                    callback.onInitFailure(-1, "app id is empty");
                }
            }
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static String getSDKVersion() {
        return "stand-in";
    }
}

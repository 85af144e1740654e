// Stand-in for TopOn's ATSDK, the SDK's entry point: init keeps the app id and key, start logs them
// (tag "anythink"), as no ad service is reached here; network debug logging is off.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

public class ATSDK {
    private static String sAppId;
    private static String sAppKey;

    public static void init(Context context, String appId, String appKey) {
        sAppId = appId;
        sAppKey = appKey;
    }

    public static void start() {
        Log.i("anythink", "ATSDK start appId=" + sAppId + " appKey=" + sAppKey);
    }

    public static boolean isNetworkLogDebug() {
        return false;
    }
}

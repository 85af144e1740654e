// Stand-in for Bugly's CrashReport (com.tencent.bugly:crashreport). The real 4.1.9.3 AAR loads under
// Robolectric, but its init runs `logcat` and uploads to Bugly's servers (an outside host) from its own
// threads, and what postException and BuglyLog are given can't be read back. Here each call is logged
// under the tag "CrashReport" instead.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class CrashReport {
    private static final String TAG = "CrashReport";

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.i(TAG, "initCrashReport " + appId + " " + isDebug);
    }

    public static void setUserId(String userId) {
        Log.i(TAG, "setUserId " + userId);
    }

    public static void setUserSceneTag(Context context, int tagId) {
        Log.i(TAG, "setUserSceneTag " + tagId);
    }

    public static void putUserData(Context context, String key, String value) {
        Log.i(TAG, "putUserData " + key + "=" + value);
    }

    public static void postException(int category, String errorType, String errorMsg, String stack,
            Map<String, String> extraInfo) {
        Log.i(TAG, "postException " + category + " " + errorType + " " + errorMsg + " " + stack + " " + extraInfo);
    }
}

// Stand-in for the Huawei Ads SDK's HwAds: init only notes that the SDK was started (there is no ad
// server here), and the version is a fixed string.
package com.huawei.hms.ads;

import android.content.Context;
import android.util.Log;

public class HwAds {
    public static void init(Context context) {
        Log.d("HwAds", "init " + context.getPackageName());
    }

    public static String getSDKVersion() {
        return "13.4.0";
    }
}

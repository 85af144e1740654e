// Stand-in for the OPPO ad SDK's MobAdManager: init answers success on the main thread (there is no
// ad server here). sECPM is the price setting: the eCPM (cents) that every loaded ad's getECPM
// reports; 0, the default, means none.
package com.heytap.msp.mobad.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.heytap.msp.mobad.api.listener.IInitListener;

public class MobAdManager {
    public static int sECPM;
    private static final MobAdManager INSTANCE = new MobAdManager();

    public static MobAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, final IInitListener listener) {
        Log.d("MobAd", "init " + appId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
    }

    public String getSdkVerName() {
        return "5.7.0";
    }
}

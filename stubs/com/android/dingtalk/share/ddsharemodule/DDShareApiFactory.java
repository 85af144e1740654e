// Stand-in for the DingTalk share SDK's DDShareApiFactory: DingTalk is not here. Whether it is installed
// (and so supports the API) is asked of the package manager; sendReq logs each request and, when
// DingTalk is installed, keeps it in sSentReqs as the request DingTalk was sent.
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DDShareApiFactory {
    private static final String TAG = "DDShareApi";
    private static final String DD_PACKAGE = "com.alibaba.android.rimet";
    public static final List<SendMessageToDD.Req> sSentReqs = new CopyOnWriteArrayList<>();

    public static IDDShareApi createDDShareApi(final Context context, final String appId, boolean checkSignature) {
        Log.d(TAG, "createDDShareApi " + appId);
        return new IDDShareApi() {
            @Override
            public boolean isDDAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(DD_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isDDSupportAPI() {
                return isDDAppInstalled();
            }

            @Override
            public void sendReq(SendMessageToDD.Req req) {
                Log.d(TAG, "sendReq " + appId + " " + req.mMediaMessage.mMediaObject.getClass().getSimpleName());
                if (isDDAppInstalled()) {
                    sSentReqs.add(req);
                }
            }
        };
    }
}

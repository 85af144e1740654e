// Stand-in for the DingTalk share SDK's IDDShareApi: the share calls the app makes (see DDShareApiFactory).
package com.android.dingtalk.share.ddsharemodule;

import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

public interface IDDShareApi {
    boolean isDDAppInstalled();

    boolean isDDSupportAPI();

    void sendReq(SendMessageToDD.Req req);
}

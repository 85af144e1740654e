// Stand-in for the DingTalk share SDK's DDWebpageMessage: a data holder for a shared link.
package com.android.dingtalk.share.ddsharemodule.message;

public class DDWebpageMessage {
    public String mUrl;
}

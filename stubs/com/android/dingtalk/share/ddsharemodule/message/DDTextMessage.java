// Stand-in for the DingTalk share SDK's DDTextMessage: a data holder for shared text.
package com.android.dingtalk.share.ddsharemodule.message;

public class DDTextMessage {
    public String mText;
}

// Stand-in for the DingTalk share SDK's SendMessageToDD: Req holds the message to share.
package com.android.dingtalk.share.ddsharemodule.message;

public class SendMessageToDD {
    public static class Req {
        public DDMediaMessage mMediaMessage;
    }
}

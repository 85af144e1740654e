// Stand-in for the DingTalk share SDK's DDImageMessage: a data holder for a shared image; here the image
// goes by its file, mImagePath.
package com.android.dingtalk.share.ddsharemodule.message;

import android.graphics.Bitmap;

public class DDImageMessage {
    public String mImagePath;

    public DDImageMessage(Bitmap bitmap) {
    }
}

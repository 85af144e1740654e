// Stand-in for the iQiyi ad SDK's QySdk: init answers success through its callback, posted to the main
// thread as the SDK answers after init returns; getAdClient gives the client that loads placeholder ads.
// price is the stand-in's price setting (RMB cents) that every loaded ad reports as "price" in its
// getAdExtra(); unset (0) the ads report no price.
package com.mcto.sspsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QySdk {
    public static final String SDK_VERSION = "1.0-stand-in";
    public static int price;

    public static void init(Context context, QySdkConfig config, final InitCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.success();
            }
        });
    }

    public static QyClient getAdClient() {
        return new QyClient();
    }

    public interface InitCallBack {
        void success();

        void fail(int code, String msg);
    }
}

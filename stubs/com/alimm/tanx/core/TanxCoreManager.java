// Stand-in for the Tanx ad SDK's manager (TanxCoreSdk/TanxSdk.getSDKManager()): creates the loaders, which
// answer with placeholder ads.
package com.alimm.tanx.core;

import android.content.Context;

import com.alimm.tanx.core.ad.listener.ITanxAdLoader;
import com.alimm.tanx.core.ad.loader.ITanxRequestLoader;
import com.alimm.tanx.ui.TanxAdLoader;

public class TanxCoreManager {
    public ITanxRequestLoader createRequestLoader(Context context) {
        return new TanxAdLoader(context);
    }

    public ITanxAdLoader createAdLoader(Context context) {
        return new TanxAdLoader(context);
    }
}

// Stand-in for the OPPO ad SDK's IInitListener: result of MobAdManager.init.
package com.heytap.msp.mobad.api.listener;

public interface IInitListener {
    void onSuccess();

    void onFailed(String reason);
}

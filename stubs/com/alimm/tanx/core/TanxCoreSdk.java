// Stand-in for the Tanx ad SDK's TanxCoreSdk: hands out the SDK manager that creates the ad loaders.
package com.alimm.tanx.core;

public class TanxCoreSdk {
    private static final TanxCoreManager MANAGER = new TanxCoreManager();

    public static TanxCoreManager getSDKManager() {
        return MANAGER;
    }
}

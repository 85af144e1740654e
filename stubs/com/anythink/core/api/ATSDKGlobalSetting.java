// Stand-in for the TopOn (AnyThink) SDK's ATSDKGlobalSetting: app-wide ad settings, none set here.
package com.anythink.core.api;

public class ATSDKGlobalSetting {
    public static Boolean isGlobalMute;

    public static Boolean isShakeEnabled(int networkFirmId) {
        return null;
    }
}

// Stand-in for the TopOn (AnyThink) SDK's ATDeviceUtils: the device's OAID, which this device lacks.
package com.anythink.core.api;

public class ATDeviceUtils {
    public static String getOaid() {
        return "";
    }
}

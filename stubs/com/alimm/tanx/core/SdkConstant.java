// Stand-in for the Tanx ad SDK's SdkConstant: the version the TopOn adapter reports for the network.
package com.alimm.tanx.core;

public class SdkConstant {
    public static String getSdkVersion() {
        return "stand-in";
    }
}

// Stand-in for the Tanx ad SDK's TanxInitListener: the outcome of TanxSdk.init.
package com.alimm.tanx.core;

public interface TanxInitListener {
    void succ();

    void error(int code, String message);
}

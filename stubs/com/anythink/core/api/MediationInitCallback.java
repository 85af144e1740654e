// Stand-in for the TopOn (AnyThink) SDK's MediationInitCallback: the answer of a network's init.
package com.anythink.core.api;

public interface MediationInitCallback {
    void onSuccess();

    void onFail(String errorMsg);
}

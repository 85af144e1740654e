// Stand-in for the TopOn (AnyThink) SDK's CustomNativeAdapter: the base of a network's native adapter.
package com.anythink.nativead.unitgroup.api;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomNativeAdapter extends ATBaseAdAdapter {
    public int mRequestNum = 1;

    protected boolean isMixNative() {
        return false;
    }
}

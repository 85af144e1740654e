// Stand-in for the TopOn (AnyThink) SDK's ATNativePrepareInfo: the views of a self-rendered native ad's
// layout that the host hands to prepare (click views, close view).
package com.anythink.nativead.api;

import android.view.View;

import java.util.List;

public class ATNativePrepareInfo {
    public List<View> clickViewList;
    public View closeView;

    public List<View> getClickViewList() {
        return clickViewList;
    }

    public View getCloseView() {
        return closeView;
    }
}

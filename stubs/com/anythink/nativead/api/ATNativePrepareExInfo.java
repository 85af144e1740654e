// Stand-in for the TopOn (AnyThink) SDK's ATNativePrepareExInfo: prepare info that also names creative
// click views and direct-download views.
package com.anythink.nativead.api;

import android.view.View;

import java.util.List;

public class ATNativePrepareExInfo extends ATNativePrepareInfo {
    public List<View> creativeClickViewList;
    public List<View> directDownloadViewList;

    public List<View> getCreativeClickViewList() {
        return creativeClickViewList;
    }

    public List<View> getDirectDownloadViewList() {
        return directDownloadViewList;
    }
}

// Stand-in for the Cocos2d-x engine's Cocos2dxWebViewHelper: it keeps the activity's layout in sLayout,
// where web views (and here the banner ad) are added.
package org.cocos2dx.lib;

import android.widget.FrameLayout;

public class Cocos2dxWebViewHelper {
    public static FrameLayout sLayout;

    public Cocos2dxWebViewHelper(FrameLayout layout) {
        Cocos2dxWebViewHelper.sLayout = layout;
    }
}

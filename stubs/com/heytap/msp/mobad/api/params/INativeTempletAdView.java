// Stand-in for the OPPO ad SDK's INativeTempletAdView: one template ad of a NativeTempletAd load;
// render answers through the load's listener, getAdView gives the rendered view.
package com.heytap.msp.mobad.api.params;

import android.view.View;

public interface INativeTempletAdView {
    void render();

    View getAdView();

    void destroy();
}

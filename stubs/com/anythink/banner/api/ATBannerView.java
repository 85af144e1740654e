// Stand-in for TopOn's ATBannerView: a view that loadAd fills with one placeholder ad (a coloured
// "AD" label), reporting loaded, then shown; a click on it reports clicked.
package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATBannerView extends FrameLayout {
    private String mPlacementId;
    private ATBannerExListener mListener;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        mPlacementId = placementId;
    }

    public void setBannerAdListener(ATBannerExListener listener) {
        mListener = listener;
    }

    /**
     * Unlike the TopOn SDK, which fetches the banner over the network and reports later, this stub
     * fills the view and reports loaded and shown within this call.
     */
    public void loadAd() {
        if (TextUtils.isEmpty(mPlacementId)) {
            mListener.onBannerFailed(new AdError("-1", "placement id is empty"));
            return;
        }
        final ATAdInfo info = new ATAdInfo(mPlacementId, null);
        TextView ad = new TextView(getContext());
        ad.setText("AD");
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.rgb(255, 160, 0));
        ad.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onBannerClicked(info);
            }
        });
        removeAllViews();
        addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mListener.onBannerLoaded();
        mListener.onBannerShow(info);
    }
}

// Stand-in for what the Tanx ad SDK's loaded ads share: a request id, the bidding info (priced from the
// setting TanxBiddingInfo.sAdPrice when loaded, none while it is unset) and the placeholder "AD" view.
package com.alimm.tanx.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;
import com.alimm.tanx.core.ad.view.TanxAdView;

import java.util.UUID;

abstract class TanxAd implements ITanxAd {
    static final int COLOR = 0xFFE8551E;

    private final String requestId = UUID.randomUUID().toString();
    private TanxBiddingInfo biddingInfo = TanxBiddingInfo.sAdPrice == null ? null : new TanxBiddingInfo(TanxBiddingInfo.sAdPrice);

    @Override
    public String getRequestId() {
        return requestId;
    }

    @Override
    public TanxBiddingInfo getBiddingInfo() {
        return biddingInfo;
    }

    @Override
    public void setBiddingResult(TanxBiddingInfo biddingInfo) {
        this.biddingInfo = biddingInfo;
    }

    static TextView placeholder(Context context) {
        TextView view = new TextView(context);
        view.setText("AD");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(COLOR);
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(200);
        return view;
    }

    // Runs shown once, when the view is first on screen.
    static void whenShown(View view, final Runnable shown) {
        if (view.isAttachedToWindow()) {
            shown.run();
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                shown.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    // Full-screen ads show the placeholder in a dialog (a click on it is a click on the ad); closing the
    // dialog closes the ad.
    static Dialog showDialog(Activity activity, View.OnClickListener onClick, DialogInterface.OnDismissListener onClose) {
        TanxAdView adView = new TanxAdView(activity);
        adView.addView(placeholder(activity), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adView.setOnClickListener(onClick);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(adView);
        dialog.setOnDismissListener(onClose);
        dialog.show();
        return dialog;
    }
}

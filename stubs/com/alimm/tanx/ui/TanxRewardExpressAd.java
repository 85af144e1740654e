// Stand-in for the Tanx ad SDK's reward ad: its type is the setting sAdType when loaded (30 and 31 are
// video reward ads, whose video the loader then reports cached; other types have none). Shown as the
// placeholder in a dialog: shown, then on the main thread the video ends (video types) and a valid reward
// arrives; a click on it is a click, and closing the dialog closes the ad.
package com.alimm.tanx.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.alimm.tanx.core.ad.ad.reward.ITanxRewardVideoAd;
import com.alimm.tanx.core.ad.ad.reward.model.VideoParam;
import com.alimm.tanx.core.ad.ad.template.rendering.reward.ITanxRewardExpressAd;
import com.alimm.tanx.core.ad.view.TanxAdView;

import java.util.HashMap;

public class TanxRewardExpressAd extends TanxAd implements ITanxRewardExpressAd, ITanxRewardVideoAd {
    public static int sAdType = 30;

    private final int adType = sAdType;
    private OnRewardAdListener listener;
    private Dialog dialog;

    @Override
    public int getAdType() {
        return adType;
    }

    boolean hasVideo() {
        return adType == 30 || adType == 31;
    }

    @Override
    public void setOnRewardAdListener(OnRewardAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void showAd(Activity activity, VideoParam videoParam) {
        dialog = showDialog(activity, v -> {
            if (listener != null) {
                listener.onAdClicked((TanxAdView) v, this);
                listener.onClickCommitSuccess(this);
            }
        }, d -> {
            if (listener != null) {
                listener.onAdClose();
            }
        });
        if (listener != null) {
            listener.onAdShow(this);
            listener.onExposureCommitSuccess(this);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (hasVideo()) {
                listener.onVideoComplete();
            }
            listener.onRewardArrived(true, 0, new HashMap<String, Object>());
        });
    }

    @Override
    public void destroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}

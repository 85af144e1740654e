// Stand-in for the Tanx ad SDK's ad and request loaders: a load answers later on the main thread, as a
// network reply would, with placeholder ads (as many as the slot asks for, one table-screen or reward ad),
// or with an error while the SDK is not initialised. Feed requests (their ad count) and bidding results are
// logged (tag "tanx").
package com.alimm.tanx.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.ad.feed.ITanxFeedAd;
import com.alimm.tanx.core.ad.ad.template.rendering.feed.ITanxFeedExpressAd;
import com.alimm.tanx.core.ad.ad.template.rendering.reward.ITanxRewardExpressAd;
import com.alimm.tanx.core.ad.ad.template.rendering.table.screen.ITanxTableScreenExpressAd;
import com.alimm.tanx.core.ad.listener.ITanxAdLoader;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.request.TanxError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TanxAdLoader implements ITanxAdLoader {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public TanxAdLoader(Context context) {
    }

    private static TanxError notInitialised() {
        return TanxSdk.mIsInit.get() == 2 ? null : new TanxError(-1, "Tanx SDK is not initialised");
    }

    @Override
    public void request(final TanxAdSlot adSlot, final ITanxRequestListener<ITanxFeedAd> listener) {
        Log.i("tanx", "request adCount=" + adSlot.getAdCount());
        handler.post(() -> {
            TanxError error = notInitialised();
            if (error != null) {
                listener.onError(error);
                return;
            }
            List<ITanxFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < adSlot.getAdCount(); i++) {
                ads.add(new TanxFeedAd());
            }
            listener.onSuccess(ads);
        });
    }

    @Override
    public void loadFeedAd(final TanxAdSlot adSlot, final OnAdLoadListener<ITanxFeedExpressAd> listener) {
        Log.i("tanx", "loadFeedAd adCount=" + adSlot.getAdCount());
        handler.post(() -> {
            TanxError error = notInitialised();
            if (error != null) {
                listener.onError(error);
                return;
            }
            List<ITanxFeedExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < adSlot.getAdCount(); i++) {
                ads.add(new TanxFeedExpressAd());
            }
            listener.onLoaded(ads);
        });
    }

    @Override
    public void loadTableScreenAd(TanxAdSlot adSlot, final OnAdLoadListener<ITanxTableScreenExpressAd> listener) {
        handler.post(() -> {
            TanxError error = notInitialised();
            if (error != null) {
                listener.onError(error);
                return;
            }
            listener.onLoaded(Collections.<ITanxTableScreenExpressAd>singletonList(new TanxTableScreenExpressAd()));
        });
    }

    @Override
    public void loadRewardAd(TanxAdSlot adSlot, final OnRewardAdLoadListener<ITanxRewardExpressAd> listener) {
        handler.post(() -> {
            TanxError error = notInitialised();
            if (error != null) {
                listener.onError(error);
                return;
            }
            TanxRewardExpressAd ad = new TanxRewardExpressAd();
            listener.onLoaded(Collections.<ITanxRewardExpressAd>singletonList(ad));
            if (ad.hasVideo()) {
                listener.onRewardVideoCached(ad);
            }
        });
    }

    @Override
    public void biddingResult(List<ITanxAd> ads, OnBiddingListener<ITanxAd> listener) {
        for (ITanxAd ad : ads) {
            Log.i("tanx", "biddingResult " + ad.getRequestId() + " " + ad.getBiddingInfo());
        }
        listener.onResult(ads);
    }
}

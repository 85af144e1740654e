/*
 * Receives express feed ads for the adapter's non-type-2 path and turns them into mediation native
 * ads. The first ad is stored on the adapter, used to fill its networkInfo and passed along as the
 * bidding reference. Every returned ad is wrapped in a TanxATNativeExpressAd that shares that same
 * map.
 */
package com.anythink.network.tanx;

import android.content.Context;

import com.alimm.tanx.core.ad.ad.template.rendering.feed.ITanxFeedExpressAd;
import com.alimm.tanx.core.ad.listener.ITanxAdLoader;
import com.alimm.tanx.core.request.TanxError;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.ArrayList;
import java.util.List;

final class TanxATFeedExpressLoadListener implements ITanxAdLoader.OnAdLoadListener<ITanxFeedExpressAd> {

    TanxATAdapter adapter;
    Context context;
    ITanxAdLoader loader;


    TanxATFeedExpressLoadListener(TanxATAdapter adapter, Context context, ITanxAdLoader loader) {
        this.adapter = adapter;
        this.context = context;
        this.loader = loader;
    }

    @Override
    public void onTimeOut() {
    }

    @Override
    public void onLoaded(List<ITanxFeedExpressAd> adList) {
        // An empty or null list and a null first ad both fail with the same message.
        if (adList == null || adList.size() == 0) {
            adapter.notifyATLoadFail("", "Tanx load failed: ad is empty");
            return;
        }
        adapter.expressAd = adList.get(0);
        if (adapter.expressAd == null) {
            adapter.notifyATLoadFail("", "Tanx load failed: ad is empty");
            return;
        }

        // Only the first ad's data fills the map, and all wrappers then share it.
        TanxATInitManager.getInstance().fillExtraData(adapter.networkInfo, adapter.expressAd);

        List<CustomNativeAd> adCacheList = new ArrayList<>();
        for (ITanxFeedExpressAd ad : adList) {
            adCacheList.add(new TanxATNativeExpressAd(context, ad, adapter.networkInfo));
        }
        if (adCacheList.size() == 0) {
            adapter.notifyATLoadFail("", "Tanx: no fill");
            return;
        }

        CustomNativeAd[] customNativeAds = new CustomNativeAd[adCacheList.size()];
        // The bidding flag, loader, first ad and the adapter's two listeners go together, so
        // TanxATInitManager decides how the wrapped ads are reported.
        TanxATInitManager.getInstance().handleAdCacheLoadedCallback(adapter.biddingRequest, loader,
                adapter.expressAd, adapter.mBiddingListener, adapter.mLoadListener, adCacheList.toArray(customNativeAds));
    }

    @Override
    public void onError(TanxError tanxError) {
        // The Tanx error code is passed on as a string.
        adapter.notifyATLoadFail(String.valueOf(tanxError.getCode()), tanxError.getMessage());
    }
}

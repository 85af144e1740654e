/*
 * Receives self-rendered feed ads for the adapter's unit type 2 path and turns them into
 * TanxATNativeAd objects. The first ad fills the adapter's networkInfo and is passed along as the
 * bidding reference. The ads are wrapped in order until one lacks what rendering needs.
 */
package com.anythink.network.tanx;

import android.content.Context;

import com.alimm.tanx.core.ad.ad.feed.ITanxFeedAd;
import com.alimm.tanx.core.ad.loader.ITanxRequestLoader;
import com.alimm.tanx.core.request.TanxError;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.ArrayList;
import java.util.List;

final class TanxATFeedRequestListener implements ITanxRequestLoader.ITanxRequestListener<ITanxFeedAd> {

    TanxATAdapter adapter;
    Context context;
    ITanxRequestLoader loader;


    TanxATFeedRequestListener(TanxATAdapter adapter, Context context, ITanxRequestLoader loader) {
        this.adapter = adapter;
        this.context = context;
        this.loader = loader;
    }

    @Override
    public void onSuccess(List<ITanxFeedAd> adList) {
        if (adList == null || adList.size() == 0) {
            adapter.notifyATLoadFail("", "Tanx load failed: ad is empty");
            return;
        }
        // Only a null first ad is caught here; its bid info is checked in the loop below.
        ITanxFeedAd tanxFeedAd = adList.get(0);
        if (tanxFeedAd == null) {
            adapter.notifyATLoadFail("", "Tanx load failed: ad is empty");
            return;
        }

        TanxATInitManager.getInstance().fillExtraData(adapter.networkInfo, tanxFeedAd);

        List<CustomNativeAd> adCacheList = new ArrayList<>();
        // The loop stops at the first ad that is null or has no bid info or creative item, rather
        // than skipping it: for [a, b without a creative, c], only a is kept.
        for (ITanxFeedAd ad : adList) {
            if (ad == null) {
                break;
            }
            if (ad.getBidInfo() == null) {
                break;
            }
            if (ad.getBidInfo().getCreativeItem() == null) {
                break;
            }
            adCacheList.add(new TanxATNativeAd(context, ad, adapter.networkInfo));
        }
        // If the first ad itself lacks bid info or a creative item, nothing is kept and the load
        // fails as no fill.
        if (adCacheList.size() == 0) {
            adapter.notifyATLoadFail("", "Tanx: no fill");
            return;
        }
        CustomNativeAd[] ads = new CustomNativeAd[adCacheList.size()];
        // The first ad is passed as the reference even when later ads were dropped.
        TanxATInitManager.getInstance().handleAdCacheLoadedCallback(adapter.biddingRequest, loader,
                tanxFeedAd, adapter.mBiddingListener, adapter.mLoadListener, adCacheList.toArray(ads));
    }

    @Override
    public void onError(TanxError tanxError) {
        // The Tanx error code is passed on as a string.
        adapter.notifyATLoadFail(String.valueOf(tanxError.getCode()), tanxError.getMessage());
    }

    @Override
    public void onTimeOut() {
    }
}

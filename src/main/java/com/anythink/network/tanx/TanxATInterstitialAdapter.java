/*
 * Loads and shows a Tanx table-screen express ad as an interstitial. loadCustomNetworkAd reads the
 * placement id and waits for TanxATInitManager to initialize the SDK. loadAd then requests the ad
 * and hands the first result to the manager. The manager reports to the bidding listener when
 * startBiddingRequest set the flag, or to the load listener otherwise. show attaches the event
 * listener and displays the stored ad; destory detaches it and destroys the ad.
 */
package com.anythink.network.tanx;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.ad.table.screen.model.TableScreenParam;
import com.alimm.tanx.core.ad.ad.template.rendering.table.screen.ITanxTableScreenExpressAd;
import com.alimm.tanx.core.ad.listener.ITanxAdLoader;
import com.alimm.tanx.core.ad.view.TanxAdView;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.ui.TanxSdk;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tanx半屏ad类
 */
public class TanxATInterstitialAdapter extends CustomInterstitialAdapter {
    static final String TAG = TanxATInterstitialAdapter.class.getSimpleName();

    /**
     * Set from the first loaded ad; show, isAdReady and destory all read it.
     */
    ITanxTableScreenExpressAd tableScreenAd;

    String placementId;
    Map<String, Object> networkInfoMap;
    /**
     * Set only by startBiddingRequest before loading. It sends the load result to mBiddingListener
     * instead of mLoadListener.
     */
    boolean bidding;

    ITanxAdLoader.OnAdLoadListener<ITanxTableScreenExpressAd> adLoadListener;

    private void initParams(Map<String, Object> serverExtras) {

        placementId = ATInitMediation.getStringFromMap(serverExtras, "pid");
        networkInfoMap = new HashMap<>();
    }

    @Override
    public void show(final Activity activity) {

        // Nothing happens without both a loaded ad and an Activity.
        if (tableScreenAd != null && activity != null) {

            // Attached at show time so ad events reach mImpressListener. A shake is reported as a
            // click, and an error as a video error with its code as text.
            tableScreenAd.setOnTableScreenAdListener(new ITanxTableScreenExpressAd.OnTableScreenAdListener() {
                public void onAdShow(ITanxAd ad) {

                    if (mImpressListener != null) {
                        mImpressListener.onInterstitialAdShow();
                    }

                }

                public void onClickCommitSuccess(ITanxAd ad) {
                }

                public void onExposureCommitSuccess(ITanxAd ad) {

                }

                public void onAdClicked(TanxAdView tanxAdView, ITanxAd ad) {
                    if (mImpressListener != null) {
                        mImpressListener.onInterstitialAdClicked();
                    }
                }

                public void onAdClose() {

                    if (mImpressListener != null) {
                        mImpressListener.onInterstitialAdClose();
                    }
                }

                public void onError(TanxError error) {
                    if (mImpressListener != null) {
                        mImpressListener.onInterstitialAdVideoError(String.valueOf(error.getCode()), error.getMessage());
                    }
                }

                public void onAdShake() {

                    if (mImpressListener != null) {
                        mImpressListener.onInterstitialAdClicked();
                    }

                }
            });

            tableScreenAd.showAd(activity, new TableScreenParam(), false);
        }
    }

    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {

        // Each load resets the info map. An empty pid fails before the SDK is initialized.
        placementId = ATInitMediation.getStringFromMap(serverExtras, "pid");
        networkInfoMap = new HashMap<>();
        if (TextUtils.isEmpty(placementId)) {
            notifyATLoadFail("", " pid is empty.");
            return;
        }
        // The application context serves both the init and the loader created later in loadAd.
        final Context appContext = context.getApplicationContext();
        TanxATInitManager.getInstance().initSDK(appContext, serverExtras, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                loadAd(appContext);
            }

            @Override
            public void onFail(String message) {
                notifyATLoadFail("", message);
            }
        });

    }

    private void loadAd(Context context) {

        final ITanxAdLoader loader = TanxSdk.getSDKManager().createAdLoader(context);
        TanxAdSlot adSlot = new TanxAdSlot.Builder().pid(placementId).build();
        adLoadListener = new ITanxAdLoader.OnAdLoadListener<ITanxTableScreenExpressAd>() {
            public void onLoaded(List<ITanxTableScreenExpressAd> ads) {
                // Only the first ad is kept; an empty list or a null first entry fails the load.
                if (ads == null || ads.size() == 0) {
                    notifyATLoadFail("", "Tanx load failed: ad is empty");
                    return;
                }
                tableScreenAd = ads.get(0);
                if (tableScreenAd == null) {
                    notifyATLoadFail("", "Tanx load failed: ad is empty");
                    return;
                }

                // The request id is stored before the callback so getNetworkInfoMap already holds
                // it when listeners react. No BaseAd is passed, so the bidding result carries a
                // null ad and the load listener gets an empty array.
                TanxATInitManager.getInstance().fillExtraData(networkInfoMap, tableScreenAd);
                TanxATInitManager.getInstance().handleAdCacheLoadedCallback(bidding, loader, tableScreenAd, mBiddingListener, mLoadListener);

            }

            public void onTimeOut() {
            }

            public void onError(TanxError error) {
                notifyATLoadFail(String.valueOf(error.getCode()), error.getMessage());
            }
        };
        loader.loadTableScreenAd(adSlot, adLoadListener);

    }

    @Override
    public void destory() {

        if (tableScreenAd != null) {
            // Detaches the show listener first, then destroys the ad; the load listener reference
            // is dropped afterwards.
            tableScreenAd.setOnTableScreenAdListener(null);
            tableScreenAd.destroy();
        }

        adLoadListener = null;
    }

    @Override
    public boolean isAdReady() {
        return tableScreenAd != null;
    }

    @Override
    public String getNetworkPlacementId() {
        return placementId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return TanxATInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return TanxATInitManager.getInstance().getNetworkName();
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras, ATBiddingListener biddingListener) {
        // Set before loading so the shared load path reports through mBiddingListener; the method
        // always returns true.
        bidding = true;
        loadCustomNetworkAd(context, serverExtras, localExtras);
        return true;
    }

    @Override
    public Map<String, Object> getNetworkInfoMap() {
        return networkInfoMap;
    }
}

/*
 * Connects the network SDK's splash ads to the framework's CustomSplashAdapter contract.
 * loadCustomNetworkAd requires both app_id and unit_id, initializes the SDK through
 * AqyATInitManager, and then startLoadAd requests a splash slot limited by mFetchAdTimeout. A
 * loaded splash that has a view is stored in splashAd and gets its interaction listener at once.
 * The adReady flag gates isAdReady and show; show places the splash view in the caller's container
 * and clears the flag, so each load supports one show. In bidding mode, set by
 * startBiddingRequest, a load reports a price instead of a cache-loaded event.
 */
package com.anythink.network.aqy;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.ErrorCode;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.mcto.sspsdk.IQYNative;
import com.mcto.sspsdk.IQySplash;
import com.mcto.sspsdk.QyAdSlot;

import java.util.Map;

public class AqyATSplashAdapter extends CustomSplashAdapter {
    final String tag = getClass().getSimpleName();
    IQySplash splashAd;
    String unitId = "";
    boolean bidding = false;
    /**
     * True only from a successful load until the next show or destory; startLoadAd resets it
     * before each request.
     */
    boolean adReady;

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        String appid = ATInitMediation.getStringFromMap(serverExtra, "app_id");
        unitId = ATInitMediation.getStringFromMap(serverExtra, "unit_id");
        boolean isValid = !(TextUtils.isEmpty(appid) || TextUtils.isEmpty(unitId));
        if (isValid) {
            Context ctx = context.getApplicationContext();
            // initSDK receives the original context, while the load itself uses the application
            // context captured above.
            AqyATInitManager.getInstance().initSDK(context, serverExtra, new MediationInitCallback() {
                @Override
                public void onSuccess() {
                    startLoadAd(ctx);
                }

                @Override
                public void onFail(String msg) {
                    notifyATLoadFail("", msg);
                }
            });
        } else {
            notifyATLoadFail("", "app_id or slot_id is empty!");
        }
    }

    private void startLoadAd(Context ctx) {
        try {
            adReady = false;
            // The fetch timeout comes from the framework's mFetchAdTimeout; when it expires the
            // SDK reports onTimeout, which becomes a load failure below.
            QyAdSlot qyAdSlot = QyAdSlot.newQySplashAdSlot().supportPreRequest(true).codeId(unitId).timeout(mFetchAdTimeout).build();
            IQYNative.SplashAdListener splashAdListener = new IQYNative.SplashAdListener() {

                @Override
                public void onError(int code, String reason) {
                    notifyATLoadFail(String.valueOf(code), reason);
                }

                @Override
                public void onTimeout() {
                    notifyATLoadFail("", "onTimeout");
                }

                @Override
                public void onSplashAdLoad(IQySplash iQySplash) {
                    // A splash without a view is treated like a null result, since show needs that
                    // view.
                    if (iQySplash != null && iQySplash.getSplashView() != null) {
                        splashAd = iQySplash;
                        adReady = true;
                        // The listener is bound at load time, so show only has to attach the view.
                        bindInteractionListener();
                        if (bidding) {
                            if (mBiddingListener != null) {
                                int price = AqyATInitManager.getInstance().getPrice(iQySplash.getAdExtra());
                                // Same price rule as the reward adapter: 0 or less rejects the
                                // bid, and a positive price is reported in RMB cents with a
                                // timestamp token.
                                if (price <= 0) {
                                    mBiddingListener.onC2SBidResult(ATBiddingResult.fail("error price: " + price));
                                } else {
                                    AqyATBiddingNotice biddingNotice = new AqyATBiddingNotice(splashAd, unitId);
                                    mBiddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(price, System.currentTimeMillis() + "", biddingNotice, ATAdConst.CURRENCY.RMB_CENT), null);
                                }
                            }
                        } else {
                            if (mLoadListener != null) {
                                mLoadListener.onAdCacheLoaded();
                            }
                        }
                    } else {
                        notifyATLoadFail("", "iQySplash is null");
                    }
                }
            };
            AqyATInitManager.getInstance().get().createAdNative(ctx).loadSplashAd(qyAdSlot, splashAdListener);
        } catch (Throwable e) {
            notifyATLoadFail("", e.getMessage());
        }
    }

    private void bindInteractionListener() {
        //Register ad event listeners.
        if (splashAd != null) {
            splashAd.setSplashInteractionListener(new IQySplash.IAdInteractionListener() {

                @Override
                public void onAdShow() {
                    if (mImpressionListener != null) {
                        mImpressionListener.onSplashAdShow();
                    }
                }

                // A click reports both a click and a dismiss, in that order, without setting
                // mDismissType.
                @Override
                public void onAdClick() {
                    if (mImpressionListener != null) {
                        mImpressionListener.onSplashAdClicked();
                    }
                    if (mImpressionListener != null) {
                        mImpressionListener.onSplashAdDismiss();
                    }
                }

                @Override
                public void onAdTimeOver() {
                    // dismissed automatically after the countdown
                    mDismissType = 3;
                    if (mImpressionListener != null) {
                        mImpressionListener.onSplashAdDismiss();
                    }
                }

                @Override
                public void onAdSkip() {
                    // dismissed by the skip button
                    mDismissType = 2;
                    if (mImpressionListener != null) {
                        mImpressionListener.onSplashAdDismiss();
                    }
                }
            });
        }
    }


    @Override
    public boolean isAdReady() {
        return splashAd != null && adReady;
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        try {
            // The container's existing children are removed and the view is added at full size;
            // attaching the view is the only display step, as no SDK show method is called.
            if (splashAd != null && splashAd.getSplashView() != null && adReady) {
                View view = splashAd.getSplashView();
                container.removeAllViews();
                container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            } else {
                notifyShowFail("SplashAd is null or is not ready");
            }
            // Cleared whether the show succeeded or failed, so a second show call fails until
            // another load completes.
            adReady = false;
        } catch (Throwable e) {
            notifyShowFail(e.getMessage());
        }
    }

    /**
     * The dismiss type is set before the callbacks so the listener sees it; show-fail is reported
     * first, then dismiss, and nothing is sent if no listener is set.
     */
    private void notifyShowFail(String msg) {
        // dismissed because the ad failed to show
        mDismissType = 99;
        if (mImpressionListener != null) {
            mImpressionListener.onSplashAdShowFail(ErrorCode.getErrorCode("4006", "", msg));
            mImpressionListener.onSplashAdDismiss();
        }
    }

    @Override
    public String getNetworkName() {
        return AqyATInitManager.getInstance().getNetworkName();
    }

    /**
     * Detaches the listener, drops the splash reference and clears adReady, so isAdReady returns
     * false until the next successful load.
     */
    @Override
    public void destory() {
        if (splashAd != null) {
            splashAd.setSplashInteractionListener(null);
            splashAd = null;
        }
        adReady = false;
    }

    @Override
    public String getNetworkPlacementId() {
        return unitId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return AqyATInitManager.getInstance().getNetworkVersion();
    }


    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBiddingListener biddingListener) {
        bidding = true;
        loadCustomNetworkAd(context, serverExtra, localExtra);
        return true;
    }

    /**
     * Repeats the app_id and unit_id check from loadCustomNetworkAd and, as a side effect,
     * overwrites unitId.
     */
    private boolean isConfigValid(Map<String, Object> serverExtra) {
        String appid = ATInitMediation.getStringFromMap(serverExtra, "app_id");
        unitId = ATInitMediation.getStringFromMap(serverExtra, "unit_id");
        return !(TextUtils.isEmpty(appid) || TextUtils.isEmpty(unitId));
    }
}

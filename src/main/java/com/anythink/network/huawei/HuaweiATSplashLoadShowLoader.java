/*
 * Loads a Huawei splash ad straight into a SplashView and later shows it by attaching that view to
 * a container. loadCustomNetworkAd validates the ad id and the Activity context, then starts the
 * SDK through HuaweiATInitManager. loadSplashAd builds the load and display listeners, picks an
 * orientation and calls SplashView.load. Success goes out through notifyLoadSucceed, while init or
 * load failure runs destroyAndFail to drop the view before notifying. Once show attaches the view,
 * its first pre-draw reports onSplashAdShow, and the dismissed and shown flags limit dismiss and
 * show reports to one each.
 */
package com.anythink.network.huawei;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.splashad.unitgroup.api.CustomSplashEventListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BiddingInfo;
import com.huawei.hms.ads.splash.SplashAdDisplayListener;
import com.huawei.hms.ads.splash.SplashView;

import java.util.Map;

public class HuaweiATSplashLoadShowLoader extends HuaweiATSplashBaseLoader {

    private String adId;
    /**
     * Created in loadSplashAd and kept until destroySplashView; isAdReady, show and every callback
     * read it.
     */
    SplashView splashView;
    private SplashAdDisplayListener displayListener;
    /**
     * Carries the load results and also onAdDismissed, which is the SDK's dismissal path for this
     * loader.
     */
    SplashView.SplashAdLoadListener loadListener;

    private static final String TAG = HuaweiATSplashLoadShowLoader.class.getSimpleName();
    /**
     * Shared by onAdDismissed and the click timer, so onSplashAdDismiss fires once.
     */
    boolean dismissed = false;
    /**
     * Set by the first pre-draw listener that runs, so onSplashAdShow is reported only once.
     */
    boolean shown = false;


    public HuaweiATSplashLoadShowLoader(ATCustomLoadListener customLoadListener) {
        super(customLoadListener);
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localMap) {
        adId = ATInitMediation.getStringFromMap(serverExtra, "ad_id");
        if (TextUtils.isEmpty(adId) || context == null) {
            notifyLoadFailed("", context == null ? "context is null." : "AdId is empty.");
            return;
        }

        // A non-Activity context fails before SDK init, so loadSplashAd only ever builds the view
        // from an Activity.
        if (!(context instanceof Activity)) {
            notifyLoadFailed("", "context must be activity.");
            return;
        }

        //init sdk
        HuaweiATInitManager.getInstance().initSDK(context, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                loadSplashAd(context, serverExtra, localMap);
            }

            @Override
            public void onFail(String errorMsg) {
                // Init failure also clears any existing view before the SDK's message is reported.
                destroyAndFail("", errorMsg);
            }
        });

    }


    private void loadSplashAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localMap) {

        loadListener = new SplashView.SplashAdLoadListener() {
            @Override
            public void onAdLoaded() {
                // Bidding info is read only for bidding requests whose view reports loaded;
                // otherwise null is passed on.
                BiddingInfo biddingInfo = (isBidding && splashView != null && splashView.isLoaded()) ? splashView.getBiddingInfo() : null;
                HuaweiATInitManager.getInstance().notifyLoadSucceed(splashView, isBidding, biddingInfo, customLoadListener, biddingListener);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Destroys the view, then reports the SDK error number as the failure code.
                destroyAndFail(String.valueOf(errorCode), "");
            }

            @Override
            public void onAdDismissed() {
                if (!dismissed) {
                    dismissed = true;
                    if (splashEventListener != null) {
                        splashEventListener.onSplashAdDismiss();
                    }
                }
            }
        };

        displayListener = new SplashAdDisplayListener() {
            @Override
            public void onAdShowed() {
                //nothing to do.
            }

            // A click ends the splash: 500 ms later the dismissal is sent on the main thread
            // unless onAdDismissed already set dismissed.
            @Override
            public void onAdClick() {
                if (splashEventListener != null) {
                    splashEventListener.onSplashAdClicked();
                }

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!dismissed) {
                            dismissed = true;
                            if (splashEventListener != null) {
                                splashEventListener.onSplashAdDismiss();
                            }
                        }
                    }
                }, 500);
            }
        };
        // A new view is made on every load; the listeners built above are attached to it before
        // load is called.
        splashView = new SplashView(context);

        // Default is SCREEN_ORIENTATION_LOCKED on API 18 and above, portrait below; a key holding
        // a value other than 1 or 2 leaves it unchanged.
        int orientation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? ActivityInfo.SCREEN_ORIENTATION_LOCKED : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // The first key present wins: huawei_splash_orientation, then ad_orientation, then the
        // server's orientation. Example: server orientation 2 with neither local key gives
        // LANDSCAPE, and no key at all takes the current screen orientation.
        if (localMap.containsKey("huawei_splash_orientation")) {
            int paramOrientation = ATInitMediation.getIntFromMap(localMap, "huawei_splash_orientation");
            switch (paramOrientation) {
                case 1:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case 2:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        } else if (localMap.containsKey("ad_orientation")) {
            int paramOrientation = ATInitMediation.getIntFromMap(localMap, "ad_orientation");
            switch (paramOrientation) {
                case 1:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case 2:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        } else if (serverExtra.containsKey("orientation")) {
            int paramOrientation = ATInitMediation.getIntFromMap(serverExtra, "orientation");
            switch (paramOrientation) {
                case 1:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case 2:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        } else {
            // Fall back to the current screen orientation.
            orientation = getOrientation(context);
        }


        String adId = this.adId;
        splashView.setAudioFocusType(1);
        // The display listener is attached at load time, so clicks are already wired when show
        // later adds the view.
        splashView.setAdDisplayListener(displayListener);

        AdParam adParam = HuaweiATInitManager.getInstance().createAdParam(isBidding, adId, localMap, serverExtra);

        // Loads into this view, which show attaches unchanged; the results arrive on loadListener.
        splashView.load(adId, orientation, adParam, loadListener);
    }

    /**
     * Reports onSplashAdShow once, on the view's first pre-draw; the listener removes itself and
     * returns false, which cancels that one drawing pass.
     */
    private void addPreDrawListener() {
        if (splashView != null) {
            splashView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    try {
                        if (splashView != null) {
                            splashView.getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    if (splashEventListener != null && !shown) {
                        shown = true;
                        splashEventListener.onSplashAdShow();
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Maps a landscape configuration to landscape and anything else to portrait.
     */
    private static int getOrientation(Context context) {

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

    }

    @Override
    public void destory() {
        // Listeners are cleared at once so no caller is notified after destruction, even before
        // the view is torn down.
        loadListener = null;
        displayListener = null;
        splashEventListener = null;
        customLoadListener = null;
        // Teardown waits 1000 ms and runs on the main thread (a view's own queue never runs while
        // the view is not attached); when no view exists, nothing is scheduled.
        if (splashView != null) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        destroySplashView();
                    } catch (Throwable e) {
                        if (ATSDK.isNetworkLogDebug()) {
                            Log.e(getClass().getSimpleName(), "destroy() >>> error: " + e.getMessage());
                        }
                    }
                }
            }, 1000);
        }
    }

    @Override
    public String getNetworkPlacementId() {
        return adId;
    }

    @Override
    public boolean isAdReady() {
        // True only while the view exists and the SDK reports it loaded; destroySplashView makes
        // it false.
        return splashView != null && splashView.isLoaded();
    }

    @Override
    public void show(Activity activity, ViewGroup container, CustomSplashEventListener customSplashEventListener) {
        splashEventListener = customSplashEventListener;
        // With no loaded view or no container, this returns without sending any event.
        if (splashView == null || container == null) {
            return;
        }

        if (splashView != null) {
            // The first pre-draw after the view is attached marks the ad as shown; returning false
            // skips that single frame, and the listener removes itself so later frames draw.
            splashView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    try {
                        if (splashView != null) {
                            splashView.getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    if (splashEventListener != null && !shown) {
                        shown = true;
                        splashEventListener.onSplashAdShow();
                    }
                    return false;
                }
            });
        }

        // The container is made visible before the view is added, which triggers the pre-draw
        // above.
        container.setVisibility(View.VISIBLE);
        container.addView(splashView);
    }

    /**
     * The view is released before the caller hears of the failure.
     */
    private void destroyAndFail(String errorCode, String errorMsg) {
        destroySplashView();
        notifyLoadFailed(errorCode, errorMsg);
    }

    /**
     * Detaches all SDK listeners before destroyView and drops the reference, so isAdReady turns
     * false; any error is swallowed.
     */
    final void destroySplashView() {
        try {
            if (splashView != null) {
                splashView.setAdListener(null);
                splashView.setSplashLoadListener(null);
                splashView.setAdDisplayListener(null);
                splashView.destroyView();
                splashView.removeAllViews();
                splashView = null;
            }
        } catch (Throwable e) {

        }

    }
}

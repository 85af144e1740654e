/*
 * Loads a Huawei splash ad ahead of time through SplashAd and shows it later as a cached ad.
 * loadCustomNetworkAd checks the ad id and the Activity context, then starts the SDK through
 * HuaweiATInitManager. Once the SDK is ready, loadSplashAd picks an orientation, builds the
 * AdParam and calls loadAd, and the result goes out through notifyLoadSucceed or notifyLoadFailed.
 * show must follow a successful load: it takes the SplashView owned by the SplashAd, wires the
 * click and show callbacks, attaches the view and starts display. The dismissed and showFailed
 * flags keep those callbacks to one report each, and destory releases the listeners and the view.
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

import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.ErrorCode;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.splashad.unitgroup.api.CustomSplashEventListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BiddingInfo;
import com.huawei.hms.ads.splash.SplashAd;
import com.huawei.hms.ads.splash.SplashAdDisplayListener;
import com.huawei.hms.ads.splash.SplashView;
import com.huawei.hms.ads.splash.listener.SplashListener;
import com.huawei.hms.ads.splash.listener.SplashLoadListener;

import java.util.Map;

public class HuaweiATSplashLoadCacheLoader extends HuaweiATSplashBaseLoader {

    /**
     * Created anew on every loadSplashAd call; isAdReady, show and destory all test it for null.
     */
    SplashAd splashAd;
    /**
     * Set only in show, from splashAd.getSplashView(); while it is null, teardown reaches the view
     * through splashAd instead.
     */
    SplashView splashView;
    private String adId;
    private SplashLoadListener splashLoadListener;
    private SplashAdDisplayListener displayListener;
    private static final String TAG = HuaweiATSplashLoadCacheLoader.class.getSimpleName();

    /**
     * Shared by onAdDismissed and the delayed click runnable, so onSplashAdDismiss is reported
     * once even when both fire.
     */
    boolean dismissed = false;
    private boolean showFailed = false;

    public HuaweiATSplashLoadCacheLoader(ATCustomLoadListener customLoadListener) {
        super(customLoadListener);
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localMap) {
        // Kept in a field because loadSplashAd and getNetworkPlacementId read it later; an empty
        // or missing value stops the load here.
        adId = ATInitMediation.getStringFromMap(serverExtra, "ad_id");
        if (TextUtils.isEmpty(adId) || context == null) {
            notifyLoadFailed("", context == null ? "context is null." : "AdId is empty.");
            return;
        }

        // A non-Activity context is rejected before the SDK starts, so loadSplashAd only ever
        // receives an Activity.
        if (!(context instanceof Activity)) {
            notifyLoadFailed("", "context must be activity.");
            return;
        }

        //init sdk
        // Loading waits for SDK init; on init failure the SDK's message is passed on unchanged as
        // the load error.
        HuaweiATInitManager.getInstance().initSDK(context, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                loadSplashAd(context, serverExtra, localMap);
            }

            @Override
            public void onFail(String errorMsg) {
                notifyLoadFailed("", errorMsg);
            }
        });

    }


    private void loadSplashAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localMap) {
        splashAd = new SplashAd(context);
        // Default is SCREEN_ORIENTATION_LOCKED on API 18 and above, portrait below; it stays in
        // force when a key below is present but holds a value other than 1 or 2.
        int orientation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? ActivityInfo.SCREEN_ORIENTATION_LOCKED : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        // Keys are checked in the order huawei_splash_orientation, ad_orientation (both local),
        // then the server's orientation, and only the first key present counts. Example: local
        // ad_orientation 2 with server orientation 1 gives LANDSCAPE, and
        // huawei_splash_orientation 3 on API 18+ keeps LOCKED.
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
        splashAd.setAudioFocusType(1);

        // isBidding decides how createAdParam builds the request, and the same adId and both maps
        // go into it.
        AdParam adParam = HuaweiATInitManager.getInstance().createAdParam(isBidding, adId, localMap, serverExtra);

        splashAd.setAdParam(adId, orientation, adParam);
        splashAd.setSplashListener(new SplashListener() {

            @Override
            public void onAdShowStart() {

            }

            @Override
            public void onAdDismissed() {
                // Routed through notifyDismissed, so a dismissal already reported by the click
                // timer is not repeated.
                notifyDismissed();
            }

            @Override
            public void onAdError(int errorCode) {
                // SDK errors during display are reported here with code 4006 and the SDK error
                // number; this path does not set showFailed.
                if (splashEventListener != null) {
                    splashEventListener.onSplashAdShowFail(ErrorCode.getErrorCode("4006", String.valueOf(errorCode), "splash ad show error"));
                }
            }

        });

        splashLoadListener = new SplashLoadListener() {
            @Override
            public void onAdLoaded() {
                // Bidding info is read only for bidding requests whose ad reports loaded;
                // otherwise null is passed on.
                BiddingInfo biddingInfo = (isBidding && splashAd != null && splashAd.isLoaded()) ? splashAd.getBiddingInfo() : null;
                HuaweiATInitManager.getInstance().notifyLoadSucceed(splashAd, isBidding, biddingInfo, customLoadListener, biddingListener);
            }

            @Override
            public void onAdFailed(int errorCode) {
                // Releases any view the ad created before the SDK error number is reported as the
                // failure code.
                destroySplashView();
                notifyLoadFailed(String.valueOf(errorCode), "");
            }
        };

        splashAd.loadAd(splashLoadListener);
    }

    @Override
    public String getNetworkPlacementId() {
        return adId;
    }

    @Override
    public boolean isAdReady() {
        // True only between a successful load and destory, which sets splashAd to null.
        return splashAd != null && splashAd.isLoaded();
    }


    @Override
    public void show(Activity activity, ViewGroup container, CustomSplashEventListener customSplashEventListener) {
        // Stored first, so notifyShowFailed below can reach the caller even on an early return.
        splashEventListener = customSplashEventListener;
        if (splashAd == null || container == null) {
            notifyShowFailed("splashAd or container is null.");
            return;
        }

        splashView = splashAd.getSplashView();
        if (splashView == null) {
            notifyShowFailed("splashView is null.");
            return;
        }

        displayListener = new SplashAdDisplayListener() {
            @Override
            public void onAdShowed() {
                if (splashEventListener != null) {
                    splashEventListener.onSplashAdShow();
                }
            }

            // A click ends the splash: 500 ms later notifyDismissed runs on the main thread, and
            // the dismissed flag drops it if onAdDismissed already fired.
            @Override
            public void onAdClick() {
                if (splashEventListener != null) {
                    splashEventListener.onSplashAdClicked();
                }
                // Report the dismissal shortly after the click.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyDismissed();
                    }
                }, 500);

            }
        };
        splashView.setAdDisplayListener(displayListener);

        // The container is made visible, the view is added, and only then does showAd(false) start
        // display.
        container.setVisibility(View.VISIBLE);
        container.addView(splashView);
        splashAd.showAd(false);
    }

    @Override
    public void destory() {
        // Listeners are cleared first, so no late SDK callback reaches the caller after
        // destruction.
        splashLoadListener = null;
        displayListener = null;
        splashEventListener = null;
        customLoadListener = null;

        // The held view is torn down 1000 ms later on its own message queue; the runnable reads
        // the splashView field at the time it runs.
        if (splashView != null) {
            splashView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        splashView.setAdListener(null);
                        splashView.setSplashLoadListener(null);
                        splashView.setAdDisplayListener(null);
                        splashView.destroyView();
                        splashView.removeAllViews();
                        splashView = null;
                    } catch (Throwable e) {
                        if (ATSDK.isNetworkLogDebug()) {
                            Log.e(getClass().getSimpleName(), "destroy() >>> splashView error: " + e.getMessage());
                        }
                    }
                }
            }, 1000);
        } else if (splashAd != null) {
            // Without a held view, the view the ad owns is destroyed at once.
            SplashView splashView = splashAd.getSplashView();
            if (splashView != null) {
                splashView.destroyView();
            }
        }
        // The SplashAd reference is dropped in either branch, so isAdReady returns false from here
        // on.
        try {
            if (splashAd != null) {
                splashAd.setSplashListener(null);
                splashAd = null;
            }
        } catch (Throwable e) {

        }

    }

    /**
     * The flag is set even when no event listener is present, so a listener supplied later never
     * hears this dismissal.
     */
    private void notifyDismissed() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (splashEventListener != null) {
            splashEventListener.onSplashAdDismiss();
        }
    }

    /**
     * Reports a show failure with code 4006 at most once per loader instance.
     */
    private void notifyShowFailed(String errorMsg) {
        if (showFailed) {
            return;
        }
        showFailed = true;
        if (splashEventListener != null) {
            splashEventListener.onSplashAdShowFail(ErrorCode.getErrorCode("4006", "", errorMsg));
        }
    }

    /**
     * Maps a landscape configuration to landscape, and every other value, undefined included, to
     * portrait.
     */
    private static int getOrientation(Context context) {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }

    /**
     * Used on load failure: it prefers the held view and clears it, otherwise it destroys the view
     * the ad owns; errors are swallowed so the failure is still reported.
     */
    private void destroySplashView() {
        try {
            if (splashView != null) {
                splashView.destroyView();
                splashView = null;
                return;
            }
            if (splashAd != null) {
                SplashView splashView = splashAd.getSplashView();
                if (splashView != null) {
                    splashView.destroyView();
                }
            }
        } catch (Throwable e) {

        }
    }
}

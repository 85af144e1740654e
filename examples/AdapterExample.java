/*
 * Drives one ad adapter under Robolectric the way the mediation host would. It builds the adapter
 * named by a system property and gives it JSON extras, either as a plain load or as a bidding
 * request. It then waits on the main looper until a listener call ends the load. Every listener it
 * hands over is a dynamic proxy from printer, which prints each call, collects the ads passed in,
 * and sets the shared answered and failed flags that stop the wait. After a successful answer, the
 * adapter's type decides how the ad is shown, and the main looper's clock is run forward so the
 * show's timed events print too.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;
import com.anythink.banner.unitgroup.api.CustomBannerAdapter;
import com.anythink.banner.unitgroup.api.CustomBannerEventListener;
import com.anythink.china.api.CustomAdapterDownloadListener;
import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.api.ATBiddingListenerExt;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATCustomLoadListenerExt;
import com.anythink.core.api.BaseAd;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialEventListener;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeEventListener;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardedVideoEventListener;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.anythink.splashad.unitgroup.api.CustomSplashEventListener;
import com.heytap.msp.mobad.api.MobAdManager;
import com.huawei.hms.ads.BiddingInfo;
import com.jd.ad.sdk.dl.model.IJADExtra;
import com.mcto.sspsdk.QySdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Plays TopOn's part for one ad-network adapter: loads the adapter class named by -Dadapter, hands it
 * -DserverExtra and -DlocalExtra (JSON), as a bidding request when -Dbidding=true (with -Dprice set as the
 * network's stand-in price), shows what it loaded and prints every call the adapter makes to TopOn. A bid's
 * win or loss notice is not sent: it would go to the network's server. Clicks and closes are the user's part.
 *
 *   mvn -q -Pexamples test -Dtest=AdapterExample -Dadapter=com.anythink.network.aqy.AqyATAdapter \
 *       -DserverExtra='{"app_id":"a","unit_id":"u"}' -DlocalExtra='{}' -Dbidding=true -Dprice=150
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterExample {
    /**
     * Filled by any proxy call that passes a BaseAd or a BaseAd array; only the native branch
     * reads it, casting each entry to CustomNativeAd.
     */
    private final List<BaseAd> ads = new ArrayList<>();
    /**
     * Set by the proxy when a load or bid ends, either way; it ends the polling loop in run.
     */
    private boolean answered;
    /**
     * Only meaningful once answered is true: it separates an answer with no ad from one with an
     * ad.
     */
    private boolean failed;

    /**
     * Runs as a single JUnit test, so every setting comes from -D system properties rather than
     * from arguments.
     */
    @Test
    public void run() throws Exception {
        String adapterClass = System.getProperty("adapter", "com.anythink.network.aqy.AqyATAdapter");
        Map<String, Object> serverExtra = JSON.parseObject(System.getProperty("serverExtra", "{}"));
        Map<String, Object> localExtra = JSON.parseObject(System.getProperty("localExtra", "{}"));
        // Boolean.getBoolean is true only when the property "bidding" exists and equals "true",
        // ignoring case; leaving it out means a plain load.
        boolean bidding = Boolean.getBoolean("bidding");
        String price = System.getProperty("price");
        // With no -Dprice, the network's own price setting is left untouched.
        if (price != null) {
            // The network key is the fourth dot-separated part of the class name, so
            // com.anythink.network.aqy.AqyATAdapter gives "aqy"; a class name with fewer than four
            // parts throws here.
            setPrice(adapterClass.split("\\.")[3], Double.parseDouble(price));
        }

        // setup takes the activity through create, start and resume, so the adapter gets a resumed
        // Activity as its Context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        // The adapter class needs a no-argument constructor that can be reached by reflection.
        ATBaseAdAdapter adapter = (ATBaseAdAdapter) Class.forName(adapterClass).getDeclaredConstructor().newInstance();
        // The listener fields are assigned before the load starts, so that even a callback made
        // synchronously inside the load gets printed.
        adapter.mLoadListener = printer(ATCustomLoadListenerExt.class, "load");
        adapter.mBiddingListener = printer(ATBiddingListenerExt.class, "bidding");
        System.out.println(adapterClass + (bidding ? " bidding" : " load") + " " + serverExtra + " " + localExtra);
        if (bidding) {
            // The same proxy is passed both as the argument and through mBiddingListener, so a bid
            // answer prints whichever of the two the adapter uses.
            adapter.startBiddingRequest(activity, serverExtra, localExtra, adapter.mBiddingListener);
        } else {
            adapter.loadCustomNetworkAd(activity, serverExtra, localExtra);
        }
        // Polls for up to 200 rounds of 50 ms, about 10 s of wall time; each round runs the main
        // looper's pending tasks, so results posted to the main thread are delivered.
        for (int i = 0; i < 200 && !answered; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // After a timeout it prints "no answer", and after an answer that failed it prints "no
        // ad"; in both cases nothing is shown.
        if (!answered || failed) {
            System.out.println(answered ? "no ad" : "no answer");
            return;
        }

        // Each show listener is set before show, so that impression and click events raised during
        // show are printed.
        if (adapter instanceof CustomSplashAdapter) {
            ((CustomSplashAdapter) adapter).mImpressionListener = printer(CustomSplashEventListener.class, "splash");
            ((CustomSplashAdapter) adapter).show(activity, container);
        } else if (adapter instanceof CustomRewardVideoAdapter) {
            ((CustomRewardVideoAdapter) adapter).mImpressionListener = printer(CustomRewardedVideoEventListener.class, "reward");
            ((CustomRewardVideoAdapter) adapter).show(activity);
        } else if (adapter instanceof CustomInterstitialAdapter) {
            ((CustomInterstitialAdapter) adapter).mImpressListener = printer(CustomInterstitialEventListener.class, "interstitial");
            ((CustomInterstitialAdapter) adapter).show(activity);
        } else if (adapter instanceof CustomBannerAdapter) {
            ((CustomBannerAdapter) adapter).mImpressionEventListener = printer(CustomBannerEventListener.class, "banner");
            // A banner is shown by placing the adapter's view in the activity's container; no show
            // call is made.
            container.addView(((CustomBannerAdapter) adapter).getBannerView());
        } else {
            // Any adapter that is not one of the four types above is treated as native, and it
            // shows every ad collected during the load; with no ads, nothing is shown.
            for (BaseAd baseAd : ads) {
                CustomNativeAd ad = (CustomNativeAd) baseAd;
                ad.mImpressionListener = printer(CustomNativeEventListener.class, "native");
                ad.mDownloadListener = printer(CustomAdapterDownloadListener.class, "download");
                // The ad's media view (an express ad's whole view) goes into the host's layout.
                FrameLayout layout = new FrameLayout(activity);
                // A null media view still gets an empty layout, which is passed to prepare.
                View media = ad.getAdMediaView();
                if (media != null) {
                    layout.addView(media);
                }
                container.addView(layout);
                // prepare runs after the layout is attached, so the ad binds to views that are
                // already in the window's hierarchy.
                ad.prepare(layout, new ATNativePrepareInfo());
            }
        }
        // Lets the show play out (countdowns, videos), 10 s of the main thread's clock.
        for (int i = 0; i < 10; i++) {
            // Each step moves the paused main-thread clock on by one second and runs whatever
            // became due, so delayed posts fire; the short sleep gives other threads time to post.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(50);
        }
        if (adapter instanceof CustomSplashAdapter) {
            // Only splash adapters record a dismiss type, so this line is printed for splash
            // adapters only.
            System.out.println("splash dismiss type " + ((CustomSplashAdapter) adapter).mDismissType);
        }
    }

    /** The stand-in's price setting of each network, in that setting's unit. */
    private static void setPrice(String network, double price) {
        // The rounding differs by field type: a price of 149.6 becomes 150 for the int fields and
        // for the long from Math.round, while the huawei field keeps 149.6 as a float.
        switch (network) {
            case "aqy":
                QySdk.price = (int) Math.round(price);
                break;
            case "huawei":
                BiddingInfo.sPrice = (float) price;
                break;
            case "tanx":
                TanxBiddingInfo.sAdPrice = Math.round(price);
                break;
            case "jingdong":
                IJADExtra.price = (int) Math.round(price);
                break;
            case "oppo":
                MobAdManager.sECPM = (int) Math.round(price);
                break;
            default:
                // With an unknown key the price is ignored, and the load still runs.
                System.out.println("no price setting for " + network);
        }
    }

    /**
     * Null args, as in a call with no parameters, give an empty string. A successful
     * ATBiddingResult reads "bid price currency token … notice …", a failed one reads "no bid:
     * message", and arrays are printed deeply; parts are joined with ", ".
     */
    private static String describe(Object[] args) {
        List<String> parts = new ArrayList<>();
        for (Object arg : args == null ? new Object[0] : args) {
            if (arg instanceof ATBiddingResult) {
                ATBiddingResult result = (ATBiddingResult) arg;
                parts.add(result.isSuccess ? "bid " + result.price + " " + result.currency + " token " + result.token
                        + " notice " + result.biddingNotice : "no bid: " + result.errorMsg);
            } else {
                parts.add(arg instanceof Object[] ? Arrays.deepToString((Object[]) arg) : String.valueOf(arg));
            }
        }
        return String.join(", ", parts);
    }

    /** A TopOn listener that prints each call, and keeps the ads and the end of a load. */
    @SuppressWarnings("unchecked")
    private <T> T printer(Class<T> type, String name) {
        // Every listener method returns null; the listener types used here have void methods.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // equals, hashCode and toString are answered directly (identity, identity hash, and
            // the name) without being printed, so the proxies do not fill the log when used as
            // keys or concatenated into strings.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : name;
            }
            System.out.println(name + "." + method.getName() + "(" + describe(args) + ")");
            // Ads are collected from any listener's calls, not only from the load listener's.
            for (Object arg : args == null ? new Object[0] : args) {
                if (arg instanceof BaseAd) {
                    ads.add((BaseAd) arg);
                } else if (arg instanceof BaseAd[]) {
                    ads.addAll(Arrays.asList((BaseAd[]) arg));
                }
            }
            switch (method.getName()) {
                // A bid result counts as an answer, and it failed unless the first argument's
                // isSuccess is true.
                case "onC2SBiddingResultWithCache":
                case "onC2SBiddingResultWithData":
                    failed = !((ATBiddingResult) args[0]).isSuccess;
                    answered = true;
                    break;
                // Both of these end the wait as failures: the fall-through adds answered = true
                // after failed is set.
                case "onAdLoadError":
                case "onC2SBidResult":
                    failed = true;
                    // fall through
                case "onAdCacheLoaded":
                case "onAdDataLoadedWithAds":
                    answered = true;
                    break;
            }
            return null;
        });
    }
}

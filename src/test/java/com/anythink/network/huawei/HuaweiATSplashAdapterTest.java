/*
 * Drives HuaweiATSplashAdapter under Robolectric for both load types and records every listener
 * callback as a string in one shared list, so each test can compare the whole sequence. Each test
 * loads through the load helper, which sets the load listener and load_type before calling
 * loadCustomNetworkAd. It then advances the main looper with idle so that posted callbacks and
 * timed dismissals run. Orientation is read back from the last log entry under the HwAds tag. The
 * bid price comes from the static BiddingInfo.sPrice, which setUp clears before each test.
 */
package com.anythink.network.huawei;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LOCKED;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.AdError;
import com.anythink.core.api.BaseAd;
import com.anythink.splashad.unitgroup.api.CustomSplashEventListener;
import com.huawei.hms.ads.BiddingInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HuaweiATSplashAdapterTest {
    // load_type 0: HuaweiATSplashLoadCacheLoader, 1: HuaweiATSplashLoadShowLoader
    private static final int[] LOAD_TYPES = {0, 1};
    /**
     * Shared by every adapter a test creates, so a test that loads several times sees all of their
     * callbacks in one order.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * One recorder serves as the load, bidding and splash listener, which keeps all events in the
     * single list.
     */
    private final Events listener = new Events();
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it can host the
        // container the splash is shown in.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // The field is static and outlives a test, so clearing it keeps the price set by the
        // bidding test from reaching later tests.
        BiddingInfo.sPrice = null;
    }

    @Test
    public void cacheLoaderLoadsShowsOnceAndDismissesHalfASecondAfterAClick() {
        loadShowAndClick(0);
    }

    @Test
    public void showLoaderLoadsShowsOnceAndDismissesHalfASecondAfterAClick() {
        loadShowAndClick(1);
    }

    private void loadShowAndClick(int loadType) {
        // An ad_id is required; an empty one fails before init, as the empty-id test shows.
        HuaweiATSplashAdapter adapter = load(activity, loadType, map(), map("ad_id", "h1"));
        // idle(0) runs only the tasks already due without moving the clock, and the load callback
        // is among them.
        idle(0);
        assertEquals(Arrays.asList("loaded"), events);
        assertTrue(adapter.isAdReady());

        // Set before show, so the show, click and dismiss callbacks land in the list.
        adapter.mImpressionListener = listener;
        adapter.show(activity, container);
        // 100 ms is enough for the ad view to be added to the container and for the show to be
        // reported.
        idle(100);
        assertEquals(1, container.getChildCount());
        assertEquals(Arrays.asList("loaded", "show"), events);

        ((ViewGroup) container.getChildAt(0)).getChildAt(0).performClick();
        // 499 ms after the click the dismiss has not come yet; the one extra millisecond below
        // brings it, which pins the delay at exactly 500 ms.
        idle(499);
        assertEquals(Arrays.asList("loaded", "show", "click"), events);
        idle(1);
        // the SDK's own dismissal at the end of the display is not reported again
        idle(6000);
        assertEquals(Arrays.asList("loaded", "show", "click", "dismiss"), events);
    }

    @Test
    public void emptyAdIdOrAContextThatIsNoActivityFailsBeforeInit() {
        // Both failures come back synchronously, so no idling is needed between loads.
        for (int loadType : LOAD_TYPES) {
            load(activity, loadType, map(), map("ad_id", ""));
            // The application context is a Context but not an Activity, so the load fails with the
            // context error.
            load(activity.getApplicationContext(), loadType, map(), map("ad_id", "h1"));
        }
        // Per load type the order is the empty ad id, then the non-activity context; the pair
        // repeats once for each load type.
        assertEquals(Arrays.asList("error AdId is empty.", "error context must be activity.",
                "error AdId is empty.", "error context must be activity."), events);
    }

    @Test
    @Config(qualifiers = "land")
    public void orientationComesFromTheLocalExtrasThenTheServerThenTheScreen() {
        for (int loadType : LOAD_TYPES) {
            // huawei_splash_orientation takes precedence over ad_orientation: 1 beats 2, and the
            // log shows portrait.
            assertEquals(SCREEN_ORIENTATION_PORTRAIT, orientation(loadType, map("huawei_splash_orientation", 1, "ad_orientation", 2), map()));
            // ad_orientation is accepted as the string "2" and still beats the server's
            // orientation of 1, giving landscape.
            assertEquals(SCREEN_ORIENTATION_LANDSCAPE, orientation(loadType, map("ad_orientation", "2"), map("orientation", 1)));
            // With no local extras, the server's orientation of 1 gives portrait.
            assertEquals(SCREEN_ORIENTATION_PORTRAIT, orientation(loadType, map(), map("orientation", 1)));
            // A huawei_splash_orientation of 3 is expected to come out as
            // SCREEN_ORIENTATION_LOCKED.
            assertEquals(SCREEN_ORIENTATION_LOCKED, orientation(loadType, map("huawei_splash_orientation", 3), map()));
            // With nothing given, the orientation falls back to the screen, which is landscape
            // under the land qualifier.
            assertEquals(SCREEN_ORIENTATION_LANDSCAPE, orientation(loadType, map(), map()));
        }
    }

    private int orientation(int loadType, Map<String, Object> local, Map<String, Object> server) {
        // This writes into the caller's map, so each call needs a fresh one.
        server.put("ad_id", "h1");
        // Clearing the log first ensures the last HwAds entry belongs to this load.
        ShadowLog.clear();
        load(activity, loadType, local, server);
        idle(0);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("HwAds");
        String msg = logs.get(logs.size() - 1).msg;
        // 12 is the length of "orientation=", so parsing starts right after the equals sign; the
        // number must end the message.
        return Integer.parseInt(msg.substring(msg.indexOf("orientation=") + 12));
    }

    @Test
    public void biddingBidsTheBiddingInfoPriceAndFailsWithoutOne() {
        for (int loadType : LOAD_TYPES) {
            // Each load type bids once with a price and once without one.
            for (Float price : new Float[]{12.5f, null}) {
                BiddingInfo.sPrice = price;
                HuaweiATSplashAdapter adapter = new HuaweiATSplashAdapter();
                adapter.mLoadListener = listener;
                adapter.mBiddingListener = listener;
                adapter.startBiddingRequest(activity, map("ad_id", "h1"), map(), listener);
                idle(0);
            }
        }
        // Both outcomes arrive through onC2SBiddingResultWithCache; a success is formatted as
        // price then currency.
        assertEquals(Arrays.asList("bid 12.5 RMB", "bid failed", "bid 12.5 RMB", "bid failed"), events);
    }

    @Test
    public void destroyLeavesItNotReady() {
        for (int loadType : LOAD_TYPES) {
            HuaweiATSplashAdapter adapter = load(activity, loadType, map(), map("ad_id", "h1"));
            idle(0);
            assertTrue(adapter.isAdReady());
            adapter.destory();
            // A full second lets any posted teardown run before readiness is checked.
            idle(1000);
            assertFalse("load_type " + loadType, adapter.isAdReady());
        }
    }

    private HuaweiATSplashAdapter load(Context context, int loadType, Map<String, Object> local, Map<String, Object> server) {
        HuaweiATSplashAdapter adapter = new HuaweiATSplashAdapter();
        adapter.mLoadListener = listener;
        // load_type selects the loader and goes into the caller's server map.
        server.put("load_type", loadType);
        adapter.loadCustomNetworkAd(context, server, local);
        return adapter;
    }

    /**
     * Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException on the
     * last key.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static void idle(long ms) {
        // idleFor moves the paused main-looper clock forward by ms and runs every task that is due
        // by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private class Events implements ATCustomLoadListener, ATBiddingListener, CustomSplashEventListener {
        @Override
        public void onAdCacheLoaded(BaseAd... baseAds) {
            events.add("loaded");
        }

        @Override
        public void onAdLoadError(String errorCode, String errorMsg) {
            events.add("error " + errorCode + errorMsg);
        }

        @Override
        public void onC2SBidResult(ATBiddingResult result) {
            events.add("bid result");
        }

        @Override
        public void onC2SBiddingResultWithCache(ATBiddingResult result, BaseAd baseAd) {
            // For example, a Float of 12.5 with currency RMB is recorded as "bid 12.5 RMB".
            events.add(result.isSuccess ? "bid " + result.price + " " + result.currency : "bid failed");
        }

        @Override
        public void onSplashAdShow() {
            events.add("show");
        }

        @Override
        public void onSplashAdClicked() {
            events.add("click");
        }

        @Override
        public void onSplashAdDismiss() {
            events.add("dismiss");
        }

        @Override
        public void onSplashAdShowFail(AdError adError) {
            events.add("show fail");
        }
    }
}

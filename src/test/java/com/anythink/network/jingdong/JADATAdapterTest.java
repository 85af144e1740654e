/*
 * Exercises JADATAdapter and JADATInitManager for the express and self-rendered unit types on a
 * 320×470 dp xxhdpi screen. Host records callbacks into events and collects loaded ads into ads.
 * setUp nulls the init manager's singleton by reflection and reinitialises JADYunSdk without an
 * app id, so each test starts uninitialised; tearDown resets the static price and empty-material
 * switches. The load helper builds server extras with app id, slot, unit type and skip time, and
 * passes pixel sizes as local extras. It then idles the main looper so the load or bid callbacks
 * arrive before the assertions.
 */
package com.anythink.network.jingdong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.BaseAd;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeEventListener;
import com.jd.ad.sdk.bl.initsdk.JADYunSdk;
import com.jd.ad.sdk.bl.initsdk.JADYunSdkConfig;
import com.jd.ad.sdk.dl.addata.JADMaterialData;
import com.jd.ad.sdk.dl.model.IJADExtra;
import com.jd.ad.sdk.nativead.JADNative;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * xxhdpi is 3 px per dp, so the 320 dp screen width is 960 px, which the interstitial size test
 * relies on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h470dp-xxhdpi")
public class JADATAdapterTest {
    private final List<String> events = new ArrayList<>();
    /**
     * Ads in arrival order; a failed bid adds null here.
     */
    private final List<BaseAd> ads = new ArrayList<>();
    /**
     * Holds the result of the most recent call to either bidding callback.
     */
    private ATBiddingResult bid;
    private Activity activity;

    /** Plays TopOn: the listeners it sets on the adapter and on the ads it gets. */
    private class Host implements ATCustomLoadListener, ATBiddingListener, CustomNativeEventListener, MediationInitCallback {
        /**
         * Only the first ad is kept; an ad that already carries a media view is logged as "loaded
         * with view".
         */
        public void onAdCacheLoaded(BaseAd... baseAds) {
            ads.add(baseAds[0]);
            events.add(((CustomNativeAd) baseAds[0]).getAdMediaView() != null ? "loaded with view" : "loaded");
        }
        public void onAdLoadError(String code, String msg) { events.add("error " + code + " " + msg); }
        public void onC2SBidResult(ATBiddingResult result) { bid = result; }
        /**
         * The ad is added even when null, so the failed bid can assert on it.
         */
        public void onC2SBiddingResultWithCache(ATBiddingResult result, BaseAd ad) { bid = result; ads.add(ad); }
        public void onAdImpressed() { events.add("impression"); }
        public void onAdClicked() { events.add("click"); }
        public void onAdDislikeButtonClick() { events.add("dislike"); }
        public void onAdVideoStart() { }
        public void onAdVideoEnd() { }
        public void onAdVideoProgress(int progress) { }
        public void onAdVideoPlayFail(String code, String msg) { }
        public void onAdCountDown(long millis) { events.add("countdown " + millis); }
        public void onSuccess() { events.add("init ok"); }
        public void onFail(String msg) { events.add("init fail " + msg); }
    }

    private final Host host = new Host();

    @Before
    public void setUp() throws Exception {
        // Nulling the private static singleton makes getInstance build a fresh manager, dropping
        // any init state left by earlier tests.
        Field instance = JADATInitManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a fresh JADYunSdk: an init without app id leaves it uninitialised
        JADYunSdk.init(activity, new JADYunSdkConfig.Builder().build());
    }

    @After
    public void tearDown() {
        // Static switches outlive a test, so each one goes back to its default.
        IJADExtra.price = 0;
        JADNative.emptyMaterialList = false;
    }

    private JADATAdapter load(int unitType, int pxWidth, int pxHeight, boolean bidding) {
        Map<String, Object> server = new HashMap<>();
        server.put("app_id", "1001");
        server.put("slot_id", "s1");
        // unit_type travels as a string, as do skip_time and the ids.
        server.put("unit_type", String.valueOf(unitType));
        server.put("skip_time", "3");
        Map<String, Object> local = new HashMap<>();
        // Sizes are in pixels; the adapter converts them to dp for the self-rendered slots.
        local.put("key_width", pxWidth);
        local.put("key_height", pxHeight);
        JADATAdapter adapter = new JADATAdapter();
        adapter.mLoadListener = host;
        adapter.mBiddingListener = host;
        if (bidding) {
            adapter.startBiddingRequest(activity, server, local, host);
        } else {
            adapter.loadCustomNetworkAd(activity, server, local);
        }
        // Runs every due task, including the callbacks posted by the load or bid.
        shadowOf(Looper.getMainLooper()).idle();
        return adapter;
    }

    @Test
    public void expressFeedAnswersWithItsRenderedViewAndReportsTheShow() {
        load(JADATInitManager.EXPRESS_FEED_TYPE, 900, 300, false);

        assertEquals("[loaded with view]", events.toString());
        CustomNativeAd ad = (CustomNativeAd) ads.get(0);
        assertTrue(ad.isNativeExpress());
        View view = ad.getAdMediaView();
        // The express view keeps the requested 900 px width.
        assertEquals(900, view.getLayoutParams().width);
        // Impression and click reach events only once the listener is set and the view is attached
        // to the activity's content.
        ad.mImpressionListener = host;
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(view);
        view.performClick();
        assertEquals("[loaded with view, impression, click]", events.toString());
    }

    @Test
    public void selfRenderedTypesBuildTheirSlotsAndWrapTheFirstMaterial() {
        // 600×300 px at 3 px per dp gives a 200×100 dp image slot.
        JADATAdapter feed = load(JADATInitManager.SELF_RENDER_FEED_TYPE, 600, 300, false);
        JADMaterialData material = feed.nativeAd.getDataList().get(0);
        assertEquals(200, material.getImageWidth());
        assertEquals(100, material.getImageHeight());
        // interstitial without width: screen width (960 px = 320 dp) at 9:16, 320 / 9 * 16
        material = load(JADATInitManager.SELF_RENDER_INTERSTITIAL_TYPE, 0, 300, false).nativeAd.getDataList().get(0);
        assertEquals(320, material.getImageWidth());
        assertEquals(560, material.getImageHeight());
        load(JADATInitManager.SELF_RENDER_SPLASH_TYPE, 300, 600, false);
        assertEquals("[loaded, loaded, loaded]", events.toString());
        for (BaseAd ad : ads) {
            assertTrue(ad instanceof JADATNativeAd);
            // Every self-rendered ad is expected to provide an icon view.
            assertNotNull(((JADATNativeAd) ad).getAdIconView());
        }

        // the splash shows with countdown ticks from skip_time; a click on a layout view is a click
        CustomNativeAd splash = (CustomNativeAd) ads.get(2);
        splash.mImpressionListener = host;
        FrameLayout container = new FrameLayout(activity);
        TextView title = new TextView(activity);
        container.addView(title);
        // Load events are dropped so that only the splash's own events are compared.
        events.clear();
        splash.prepare(container, new ATNativePrepareInfo());
        // Four seconds covers the three-second skip_time, giving ticks at 3000, 2000 and 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The click lands on a child of the prepared container, not on the container itself.
        title.performClick();
        assertEquals("[impression, countdown 3000, countdown 2000, countdown 1000, click]", events.toString());
    }

    @Test
    public void emptyMaterialListFailsTheLoad() {
        JADNative.emptyMaterialList = true;
        load(JADATInitManager.SELF_RENDER_FEED_TYPE, 600, 300, false);
        // The error code is empty, hence the two spaces in the expected text.
        assertEquals("[error  JADMaterialData is empty]", events.toString());
    }

    @Test
    public void biddingSucceedsWithAPriceAndFailsWithout() {
        IJADExtra.price = 250;
        load(JADATInitManager.SELF_RENDER_FEED_TYPE, 600, 300, true);
        assertTrue(bid.isSuccess);
        assertEquals(250, bid.price, 0);
        assertTrue(ads.get(0) instanceof JADATNativeAd);

        IJADExtra.price = 0;
        ads.clear();
        load(JADATInitManager.EXPRESS_FEED_TYPE, 600, 300, true);
        // Without a price the bid fails, the reported ad is null and no load event fires.
        assertTrue(!bid.isSuccess);
        assertNull(ads.get(0));
        assertTrue(events.isEmpty());
    }

    @Test
    public void initAnswersEachCallerOnceAndFallsBackToSyncInitAfterAsyncFailure() {
        JADATInitManager manager = JADATInitManager.getInstance();
        Map<String, Object> noAppId = new HashMap<>();
        // The second call comes while the first async init is pending, and both callers get the
        // same failure.
        manager.initSDK(activity, noAppId, host);
        manager.initSDK(activity, noAppId, host);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[init fail -1 | app id is empty, init fail -1 | app id is empty]", events.toString());

        // the next init runs synchronously: answered within the one posted task, failed when it fails
        events.clear();
        manager.initSDK(activity, noAppId, host);
        // runOneTask runs only the first posted task, which shows the answer comes within it.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // The failure of the synchronous init carries an empty code and message.
        assertEquals("[init fail  | ]", events.toString());
        events.clear();
        Map<String, Object> withAppId = new HashMap<>();
        withAppId.put("app_id", "1001");
        manager.initSDK(activity, withAppId, host);
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("[init ok]", events.toString());
        // Once initialised, a further call is answered with success again after idling.
        manager.initSDK(activity, withAppId, host);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[init ok, init ok]", events.toString());
    }
}

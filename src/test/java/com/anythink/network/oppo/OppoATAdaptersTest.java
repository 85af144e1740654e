/*
 * Tests OppoATSplashAdapter, OppoATRewardedVideoAdapter and the native express OppoATAdapter under
 * Robolectric. A dynamic proxy implements all five listener interfaces and records every TopOn
 * callback by method name. Most checks read what an adapter passed to the ad SDK from the last
 * MobAd log entry, and bid prices come from the static MobAdManager.sECPM, which setUp zeroes.
 * loadFakeViews plays the SDK side of a native express load: it pulls the adapter's template
 * listener out by reflection and feeds it hand-made views that render or fail as told.
 */
package com.anythink.network.oppo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.BaseAd;
import com.anythink.nativead.unitgroup.api.CustomNativeEventListener;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardedVideoEventListener;
import com.anythink.splashad.unitgroup.api.CustomSplashEventListener;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.INativeTempletAdListener;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OppoATAdaptersTest {
    /**
     * The event text the proxy produces for a successful bid of 300 in RMB cents.
     */
    private static final String BID_300 = "onC2SBiddingResultWithCache 300.0 RMB_CENT";
    private static final String BID_FAILED = "onC2SBiddingResultWithCache failed";
    private final List<String> events = new ArrayList<>();
    private final Events listener = recorder();
    /**
     * Holds the ads from the latest onAdCacheLoaded, which the proxy stores instead of logging.
     */
    private BaseAd[] loadedAds;
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The static eCPM outlives a test, so each test starts from 0.
        MobAdManager.sECPM = 0;
    }

    @Test
    public void splashClampsTheFetchTimeoutTo3000To5000() {
        // Each pair is the requested timeout and the expected one: 2000 rises to 3000, 8000 drops
        // to 5000, and 4000 is in range and stays.
        for (int[] timeouts : new int[][]{{2000, 3000}, {8000, 5000}, {4000, 4000}}) {
            OppoATSplashAdapter adapter = new OppoATSplashAdapter();
            adapter.mFetchAdTimeout = timeouts[0];
            load(adapter, map());
            // The trailing space keeps, for example, 3000 from matching a longer number.
            assertTrue(lastLog().contains("fetchTimeout=" + timeouts[1] + " "));
        }
    }

    @Test
    public void splashTakesItsOptionsFromTheLocalExtrasAndIsReadyThenShownThenDismissed() {
        // Any view can serve as the bottom area; whether it is attached shows whether the splash
        // is on screen.
        View bottomArea = new TextView(activity);
        OppoATSplashAdapter adapter = new OppoATSplashAdapter();
        adapter.mImpressionListener = listener;
        load(adapter, map("splash_isShowPreLoadPage", true, "splash_title", "Game", "splash_desc", "Fun", "bottom_area", bottomArea));
        // The preload-page flag, title and description from the local extras reach the SDK call as
        // given.
        assertTrue(lastLog().endsWith("showPreLoadPage=true title=Game desc=Fun"));
        assertTrue(adapter.isAdReady());

        adapter.show(activity, new FrameLayout(activity));
        // A splash that has been shown no longer counts as ready.
        assertFalse(adapter.isAdReady());
        assertTrue(bottomArea.isAttachedToWindow());
        // 5000 ms lets the splash end on its own, which detaches the bottom area and reports the
        // dismiss.
        idle(5000);
        assertFalse(bottomArea.isAttachedToWindow());
        assertEquals(Arrays.asList("onAdCacheLoaded", "onSplashAdShow", "onSplashAdDismiss"), events);
    }

    @Test
    public void rewardVideoReportsItsEventsInOrderAndCloseOnceThoughBothCloseCallbacksCome() {
        OppoATRewardedVideoAdapter adapter = new OppoATRewardedVideoAdapter();
        adapter.mImpressionListener = listener;
        load(adapter, map());
        assertTrue(adapter.isAdReady());

        adapter.show(activity);
        // The video is shown in a window added through the window manager rather than in the
        // activity, so the last added window is looked up there.
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        List<View> windows = windowManager.getViews();
        // a click opens the landing page, which closes with the player
        windows.get(windows.size() - 1).performClick();
        // 15 seconds lets the playback reach its end and the reward.
        idle(15000);
        assertEquals(Arrays.asList("onAdCacheLoaded", "onRewardedVideoAdPlayStart", "onRewardedVideoAdPlayClicked",
                "onRewardedVideoAdPlayEnd", "onReward", "onRewardedVideoAdClosed"), events);

        // the SDK's end card opens a landing page after the video closed: its close is no second close
        IRewardVideoAdListener sdk = ReflectionHelpers.getField(adapter, "adListener");
        sdk.onLandingPageOpen();
        sdk.onLandingPageClose();
        // Only one close is reported in total, although both the player and a later landing page
        // closed.
        assertEquals(1, events.stream().filter("onRewardedVideoAdClosed"::equals).count());
    }

    @Test
    public void nativeExpressAnswersWithTheRenderedTemplateAsAnExpressAd() {
        OppoATAdapter adapter = new OppoATAdapter();
        // The template size comes from the key_width and key_height local extras.
        load(adapter, map("key_width", 600, "key_height", 300));
        assertEquals(Arrays.asList("onAdCacheLoaded"), events);
        OppoATNativeExpressAd ad = (OppoATNativeExpressAd) loadedAds[0];
        assertTrue(ad.isNativeExpress());

        ad.mImpressionListener = listener;
        View mediaView = ad.getAdMediaView();
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(mediaView);
        mediaView.performClick();
        assertEquals(Arrays.asList("onAdCacheLoaded", "onAdImpressed", "onAdClicked"), events);
    }

    @Test
    public void nativeExpressAnswersWithTheRenderedViewAndItsDestroyReleasesTheTemplateAd() {
        // The first view renders and the second fails.
        FakeAdView[] views = loadFakeViews(true, false);
        assertEquals(Arrays.asList("onAdCacheLoaded"), events);
        assertEquals(1, loadedAds.length);
        OppoATNativeExpressAd ad = (OppoATNativeExpressAd) loadedAds[0];
        // The ad wraps the view that rendered.
        assertSame(views[0], ad.getINativeTempletAdView());
        // The view that failed to render is destroyed during the load itself.
        assertTrue(views[1].destroyed);
        // The template ad is kept alive for as long as the loaded ad lives.
        assertFalse(templetAdDestroyed());

        // Destroying the ad releases both its view and the template ad.
        ad.destroy();
        assertTrue(views[0].destroyed);
        assertTrue(templetAdDestroyed());
    }

    @Test
    public void nativeExpressWhoseViewsAllFailToRenderFailsTheLoadAndReleasesTheTemplateAd() {
        // Both views fail, so no ad is returned and the template ad is released right away.
        loadFakeViews(false, false);
        assertEquals(Arrays.asList("onAdLoadError INativeTempletAdView is Render Failed"), events);
        assertTrue(templetAdDestroyed());
    }

    @Test
    public void emptyPosIdFailsBeforeInit() {
        for (ATBaseAdAdapter adapter : new ATBaseAdAdapter[]{new OppoATSplashAdapter(), new OppoATRewardedVideoAdapter(), new OppoATAdapter()}) {
            adapter.mLoadListener = listener;
            adapter.loadCustomNetworkAd(activity, map("app_id", "a1", "pos_id", ""), map());
        }
        // The rewarded-video adapter writes "oppo" in lowercase, while the splash and native
        // adapters write "Oppo".
        assertEquals(Arrays.asList("onAdLoadError Oppo: pos_id is empty.",
                "onAdLoadError oppo: pos_id is empty.", "onAdLoadError Oppo: pos_id is empty."), events);
    }

    @Test
    public void biddingBidsTheEcpmAndFailsWithoutOne() {
        for (int ecpm : new int[]{300, 0}) {
            MobAdManager.sECPM = ecpm;
            for (ATBaseAdAdapter adapter : new ATBaseAdAdapter[]{new OppoATSplashAdapter(), new OppoATRewardedVideoAdapter(), new OppoATAdapter()}) {
                adapter.mLoadListener = listener;
                adapter.mBiddingListener = listener;
                adapter.startBiddingRequest(activity, map("app_id", "a1", "pos_id", "p1"), map(), listener);
                idle(0);
            }
        }
        // With an eCPM set, all three adapters bid 300; at 0, all three fail.
        assertEquals(Arrays.asList(BID_300, BID_300, BID_300, BID_FAILED, BID_FAILED, BID_FAILED), events);
    }

    private void load(ATBaseAdAdapter adapter, Map<String, Object> local) {
        adapter.mLoadListener = listener;
        adapter.loadCustomNetworkAd(activity, map("app_id", "a1", "pos_id", "p1"), local);
        idle(0);
    }

    /**
     * Plays the SDK: the load brings one view per entry, which renders or fails as given.
     */
    private FakeAdView[] loadFakeViews(boolean... renders) {
        // Init runs first, and its work is flushed so the load below reaches the SDK's template
        // listener.
        OppoATInitManager.getInstance().initSDK(activity, map("app_id", "a1"), null);
        idle(0);
        // Clearing the log here leaves templetAdDestroyed with only this load's entries.
        ShadowLog.clear();
        OppoATAdapter adapter = new OppoATAdapter();
        adapter.mLoadListener = listener;
        adapter.loadCustomNetworkAd(activity, map("app_id", "a1", "pos_id", "p1"), map());
        // The template listener lives in a private adListener field of expressHandler.
        INativeTempletAdListener sdkListener = ReflectionHelpers.getField(adapter.expressHandler, "adListener");
        FakeAdView[] views = new FakeAdView[renders.length];
        for (int i = 0; i < renders.length; i++) {
            views[i] = new FakeAdView(sdkListener, renders[i]);
        }
        // Callers assert right after this returns without idling, so rendering and the answer to
        // TopOn must complete within this call.
        sdkListener.onAdSuccess(new ArrayList<INativeTempletAdView>(Arrays.asList(views)));
        return views;
    }

    private static boolean templetAdDestroyed() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobAd")) {
            // The message names the pos id p1 that the loads use.
            if (item.msg.equals("NativeTempletAd destroyAd p1")) {
                return true;
            }
        }
        return false;
    }

    private static String lastLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MobAd");
        // Fails with a clear assertion instead of an NPE when nothing was logged under MobAd.
        assertNotNull(logs);
        return logs.get(logs.size() - 1).msg;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * render answers at once on the listener it was given, so each view's outcome is fixed when it
     * is built.
     */
    private static class FakeAdView implements INativeTempletAdView {
        final INativeTempletAdListener sdkListener;
        final boolean renders;
        boolean destroyed;

        FakeAdView(INativeTempletAdListener sdkListener, boolean renders) {
            this.sdkListener = sdkListener;
            this.renders = renders;
        }

        @Override
        public void render() {
            if (renders) {
                sdkListener.onRenderSuccess(this);
            } else {
                sdkListener.onRenderFailed(new NativeAdError(1, "does not fit"), this);
            }
        }

        @Override
        public View getAdView() {
            // No view is needed, since these tests only check which view the ad keeps and what
            // gets destroyed.
            return null;
        }

        @Override
        public void destroy() {
            destroyed = true;
        }
    }

    /**
     * Joins every listener the three adapters and their ads call, so one proxy can stand for all
     * of them.
     */
    private interface Events extends ATCustomLoadListener, ATBiddingListener, CustomSplashEventListener,
            CustomRewardedVideoEventListener, CustomNativeEventListener {
    }

    /**
     * Plays TopOn: records each event by its name, with the message of a load error and the price
     * of a bid.
     */
    private Events recorder() {
        return (Events) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Events.class}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                String event = method.getName();
                if (event.equals("onAdCacheLoaded")) {
                    // args[0] is the varargs BaseAd array.
                    loadedAds = (BaseAd[]) args[0];
                } else if (event.equals("onAdLoadError")) {
                    // args[1] is the error message; the code in args[0] is left out of the event.
                    event += " " + args[1];
                } else if (args != null && args[0] instanceof ATBiddingResult) {
                    ATBiddingResult result = (ATBiddingResult) args[0];
                    event += result.isSuccess ? " " + result.price + " " + result.currency : " failed";
                }
                events.add(event);
                // Returning null suits the listener methods, all of which return nothing.
                return null;
            }
        });
    }
}

/*
 * Drives the ad adapters the way the mediation framework would. Each test puts recording proxies
 * into the adapters' listener fields and calls loadCustomNetworkAd or startBiddingRequest. It then
 * idles the main looper and compares the listener method names in the order they were called.
 * setUp clears AqyATInitManager's init flag and QySdk.price, both static, so init and bidding
 * start from the same state in every test. Full-screen formats are driven by clicking the views
 * they add on top of the activity's content. Bid notices are checked by posting to a local
 * HttpServer and parsing the JSON bodies it receives.
 */
package com.anythink.network.aqy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.unitgroup.api.CustomBannerEventListener;
import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingNotice;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialEventListener;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeEventListener;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardedVideoEventListener;
import com.anythink.splashad.unitgroup.api.CustomSplashEventListener;
import com.mcto.sspsdk.IQyAppComplianceInfo;
import com.mcto.sspsdk.QySdk;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The iQiyi adapters as TopOn drives them, over the SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AqyATAdaptersTest {
    /**
     * Method names in call order across every proxy rec creates; assertCalls empties it after each
     * check.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * The arguments of the latest call to each method name; a repeated call overwrites the earlier
     * entry, and assertCalls does not clear it.
     */
    private final Map<String, Object[]> args = new HashMap<>();
    private Activity activity;

    @Before
    public void setUp() {
        AqyATInitManager.getInstance().mHasInit = false;
        QySdk.price = 0;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A TopOn listener that records each call. */
    @SuppressWarnings("unchecked")
    <T> T rec(Class<T> type) {
        // Every method called through the proxy is recorded and returns null, which fits listener
        // methods that return void.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, a) -> {
            calls.add(m.getName());
            args.put(m.getName(), a);
            return null;
        });
    }

    /**
     * Reads alternating keys and values, e.g. ("app_id", "a", "unit_id", "u") gives {app_id=a,
     * unit_id=u}. An odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    static Map<String, Object> extras(Object... kv) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertCalls(String... expected) {
        assertEquals(Arrays.asList(expected), calls);
        calls.clear();
    }

    private void load(com.anythink.core.api.ATBaseAdAdapter adapter, Object... serverExtra) {
        // Load results go to mLoadListener, so it is set first. Local extras are empty, and idling
        // lets queued callbacks arrive before the asserts.
        adapter.mLoadListener = rec(ATCustomLoadListener.class);
        adapter.loadCustomNetworkAd(activity, extras(serverExtra), new HashMap<>());
        idle();
    }

    /** Clicks the corner word ("Skip", "Close") of the stand-in's full-size placeholder. */
    private static void corner(ViewGroup screen) {
        // Child 1 is the corner word; the interstitial test clicks child 0 to count an ad click.
        screen.getChildAt(1).performClick();
    }

    private ViewGroup topOfActivity() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // A full-screen ad adds its view last to the content frame, so the last child is the one
        // just shown.
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void nativeFeedAndExpressShowAndClick_otherTypeFails() {
        AqyATAdapter feed = new AqyATAdapter();
        load(feed, "app_id", "a", "unit_id", "u");
        // onAdCacheLoaded gets its ads as a varargs array; the first element is the loaded ad.
        AqyATFeedAd ad = (AqyATFeedAd) ((Object[]) args.get("onAdCacheLoaded")[0])[0];
        ad.mImpressionListener = rec(CustomNativeEventListener.class);
        FrameLayout layout = new FrameLayout(activity);
        View media = ad.getAdMediaView();
        layout.addView(media);
        ad.prepare(layout, new ATNativePrepareInfo());
        // The recorded order shows the impression once the prepared layout is on screen, and the
        // media-view click as onAdClicked.
        activity.setContentView(layout);
        media.performClick();
        assertCalls("onAdCacheLoaded", "onAdImpressed", "onAdClicked");

        AqyATAdapter express = new AqyATAdapter();
        // Without unit_type the load gives a feed ad, "1" gives an express ad, and "2" fails
        // below.
        load(express, "app_id", "a", "unit_id", "u", "unit_type", "1");
        AqyATExpressAd expressAd = (AqyATExpressAd) ((Object[]) args.get("onAdCacheLoaded")[0])[0];
        assertTrue(expressAd.isNativeExpress());
        expressAd.mImpressionListener = rec(CustomNativeEventListener.class);
        activity.setContentView(expressAd.getAdMediaView());
        expressAd.getAdMediaView().performClick();
        assertCalls("onAdCacheLoaded", "onAdImpressed", "onAdClicked");

        load(new AqyATAdapter(), "app_id", "a", "unit_id", "u", "unit_type", "2");
        assertCalls("onAdLoadError");
        assertEquals("aqy not support this type", args.get("onAdLoadError")[1]);
    }

    @Test
    public void bannerShowsAndClicks_destroyEndsReady() {
        AqyATBannerAdapter banner = new AqyATBannerAdapter();
        load(banner, "app_id", "a", "unit_id", "u");
        assertTrue(banner.isAdReady());
        banner.mImpressionEventListener = rec(CustomBannerEventListener.class);
        activity.setContentView(banner.getBannerView());
        banner.getBannerView().performClick();
        assertCalls("onAdCacheLoaded", "onBannerAdShow", "onBannerAdClicked");
        // The adapter's destroy method is spelled destory; afterwards the banner no longer reports
        // ready.
        banner.destory();
        assertFalse(banner.isAdReady());
    }

    @Test
    public void splashShowsOnce_skipAndTimeOverDismiss() {
        AqyATSplashAdapter splash = new AqyATSplashAdapter();
        load(splash, "app_id", "a", "unit_id", "u");
        splash.mImpressionListener = rec(CustomSplashEventListener.class);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        splash.show(activity, container);
        // Showing the same loaded splash again reports a show failure and a dismiss with
        // mDismissType 99, while the first view stays in the container.
        splash.show(activity, container);
        assertCalls("onAdCacheLoaded", "onSplashAdShow", "onSplashAdShowFail", "onSplashAdDismiss");
        assertEquals(99, splash.mDismissType);
        // The corner click dismisses the first showing with mDismissType 2.
        corner((ViewGroup) container.getChildAt(0));
        assertCalls("onSplashAdDismiss");
        assertEquals(2, splash.mDismissType);

        // The same adapter is loaded again before it can show again.
        load(splash, "app_id", "a", "unit_id", "u");
        splash.mImpressionListener = rec(CustomSplashEventListener.class);
        splash.show(activity, container);
        // Advancing the main looper 5 s with no click lets the splash run out and dismiss with
        // mDismissType 3.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertCalls("onAdCacheLoaded", "onSplashAdShow", "onSplashAdDismiss");
        assertEquals(3, splash.mDismissType);
    }

    @Test
    public void rewardVideoPlaysRewardsAndCloses() {
        AqyATRewardAdapter reward = new AqyATRewardAdapter();
        load(reward, "app_id", "a", "unit_id", "u");
        assertTrue(reward.isAdReady());
        reward.mImpressionListener = rec(CustomRewardedVideoEventListener.class);
        reward.show(activity);
        // Showing consumes the ad, so isAdReady is false right away.
        assertFalse(reward.isAdReady());
        // After 5 s the video has ended and the reward has been given; the corner click then
        // closes it.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        corner(topOfActivity());
        assertCalls("onAdCacheLoaded", "onRewardedVideoAdPlayStart", "onRewardedVideoAdPlayEnd", "onReward",
                "onRewardedVideoAdClosed");
    }

    @Test
    public void interstitialShowsFullScreen_otherUnitTypeFails() {
        load(new AqyATInterstitialAdapter(), "app_id", "a", "unit_id", "u", "unit_type", "2");
        assertCalls("onAdLoadError");
        // The message is read from args after assertCalls, since args keeps the last onAdLoadError
        // arguments.
        assertEquals("this version only support loadFullScreenAd", args.get("onAdLoadError")[1]);

        AqyATInterstitialAdapter interstitial = new AqyATInterstitialAdapter();
        load(interstitial, "app_id", "a", "unit_id", "u");
        interstitial.mImpressListener = rec(CustomInterstitialEventListener.class);
        interstitial.show(activity);
        assertFalse(interstitial.isAdReady());
        // Clicking child 0 of the shown screen records onInterstitialAdClicked before the video
        // ends.
        topOfActivity().getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        corner(topOfActivity());
        assertCalls("onAdCacheLoaded", "onInterstitialAdShow", "onInterstitialAdVideoStart", "onInterstitialAdClicked",
                "onInterstitialAdVideoEnd", "onInterstitialAdClose");
    }

    @Test
    public void missingUnitOrAppIdFailsBeforeInit_laterLoadInits() {
        AqyATAdapter noUnit = new AqyATAdapter();
        noUnit.mLoadListener = rec(ATCustomLoadListener.class);
        // With null local extras, both adapters fail on the missing id before any init, with the
        // same message.
        noUnit.loadCustomNetworkAd(activity, extras("app_id", "a"), null);
        AqyATSplashAdapter noApp = new AqyATSplashAdapter();
        noApp.mLoadListener = rec(ATCustomLoadListener.class);
        noApp.loadCustomNetworkAd(activity, extras("unit_id", "u"), null);
        assertCalls("onAdLoadError", "onAdLoadError");
        assertEquals("app_id or slot_id is empty!", args.get("onAdLoadError")[1]);

        AqyATRewardAdapter reward = new AqyATRewardAdapter();
        // Here app_id is missing, so init fails and mHasInit stays false. The next load with
        // app_id then inits and loads on the same adapter.
        load(reward, "unit_id", "u");
        assertCalls("onAdLoadError");
        assertEquals(" | aqy init failed: app_id is empty", args.get("onAdLoadError")[1]);
        assertFalse(AqyATInitManager.getInstance().mHasInit);
        load(reward, "app_id", "a", "unit_id", "u");
        assertCalls("onAdCacheLoaded");
    }

    @Test
    public void loadsArrivingDuringInitAreEachAnsweredOnce() {
        AqyATBannerAdapter banner = new AqyATBannerAdapter();
        banner.mLoadListener = rec(ATCustomLoadListener.class);
        // No idle here, so the banner load is still pending when the reward load starts. One idle
        // in load then answers each listener exactly once.
        banner.loadCustomNetworkAd(activity, extras("app_id", "a", "unit_id", "u"), null);
        AqyATRewardAdapter reward = new AqyATRewardAdapter();
        load(reward, "app_id", "a", "unit_id", "u");
        assertCalls("onAdCacheLoaded", "onAdCacheLoaded");
        assertTrue(banner.isAdReady() && reward.isAdReady());
    }

    @Test
    public void biddingAnswersWithThePriceOrFails() {
        // A positive price makes the bid succeed at that value in RMB cents, with the loaded feed
        // ad as the cached ad.
        QySdk.price = 150;
        AqyATAdapter adapter = new AqyATAdapter();
        adapter.mLoadListener = rec(ATCustomLoadListener.class);
        adapter.mBiddingListener = rec(ATBiddingListener.class);
        adapter.startBiddingRequest(activity, extras("app_id", "a", "unit_id", "u"), null, adapter.mBiddingListener);
        idle();
        assertCalls("onC2SBiddingResultWithCache");
        ATBiddingResult result = (ATBiddingResult) args.get("onC2SBiddingResultWithCache")[0];
        assertTrue(result.isSuccess);
        assertEquals(150, result.price, 0);
        assertEquals(ATAdConst.CURRENCY.RMB_CENT, result.currency);
        assertTrue(result.biddingNotice instanceof AqyATBiddingNotice);
        assertTrue(args.get("onC2SBiddingResultWithCache")[1] instanceof AqyATFeedAd);

        // A price of 0 is reported as -1, and the bid fails with that number in errorMsg.
        QySdk.price = 0;
        adapter.startBiddingRequest(activity, extras("app_id", "a", "unit_id", "u"), null, adapter.mBiddingListener);
        idle();
        assertCalls("onC2SBidResult");
        assertEquals("error price: -1", ((ATBiddingResult) args.get("onC2SBidResult")[0]).errorMsg);
    }

    @Test
    public void bidNoticesPostWinAndLossBodies() throws Exception {
        // Each POSTed body is queued; the reply is 200 with length -1, meaning no response body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        server.createContext("/bid_info", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // bidInfoUrl is static, so every notice sent in this JVM posts here until it is changed.
        AqyATHttpUtils.bidInfoUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/bid_info";
        try {
            QySdk.price = 150;
            AqyATSplashAdapter splash = new AqyATSplashAdapter();
            splash.mBiddingListener = rec(ATBiddingListener.class);
            splash.startBiddingRequest(activity, extras("app_id", "a", "unit_id", "u"), null, splash.mBiddingListener);
            idle();
            ATBiddingNotice notice = ((ATBiddingResult) args.get("onC2SBiddingResultWithCache")[0]).biddingNotice;
            // The follower price 12.5 becomes 13, interaction type 1 becomes 3, and material type
            // 9 becomes 7 in the body checked below.
            notice.notifyBidWin(150, 12.5, extras("adn_extra_nw_firm_id", 15, "adn_extra_native_material_info",
                    extras("native_material_tittle", "T", "native_material_type", 9,
                            "native_material_interaction_type", 1, "native_material_package_name", "p")));
            // poll waits up to 10 s and returns null if nothing arrived, which makes parsing the
            // body fail.
            JSONObject body = new JSONObject(bodies.poll(10, TimeUnit.SECONDS));
            assertEquals(splash.splashAd.getAdExtra().get("impressionId"), body.getString("impression_id"));
            assertEquals("u|0|穿山甲|13|T|3|7|p", body.getString("ad_zone") + "|" + body.get("bid_status") + "|"
                    + body.get("follower_dsp") + "|" + body.get("follower_price") + "|" + body.get("follower_advertiser")
                    + "|" + body.get("follower_interaction") + "|" + body.get("follower_creative_type") + "|"
                    + body.get("follower_package"));
            // A notice without an ad still posts. adn_id 5 and interaction type 3 give the
            // follower fields checked next.
            new AqyATBiddingNotice(null, "u").notifyBidWin(0, 0, extras("adn_id", 5,
                    "adn_extra_native_material_info", extras("native_material_interaction_type", 3)));
            body = new JSONObject(bodies.poll(10, TimeUnit.SECONDS));
            assertEquals("爱奇艺|2|7", body.get("follower_dsp") + "|" + body.get("follower_interaction") + "|"
                    + body.get("follower_creative_type"));

            // The win cleared the ad, so the loss of the same notice has no impression id.
            notice.notifyBidLoss("2", 12.4, extras("adn_id", 5, "adn_extra_native_material_info",
                    extras("native_material_tittle", "T", "native_material_publisher_name", "P",
                            "native_material_type", 2, "native_material_interaction_type", 3)));
            body = new JSONObject(bodies.poll(10, TimeUnit.SECONDS));
            // The winner price 12.4 becomes 12, so prices are rounded to whole numbers (12.5 gave
            // 13 above).
            assertEquals("|1|爱奇艺|12|P|3|2|3", body.get("impression_id") + "|" + body.get("bid_status") + "|"
                    + body.get("winner_dsp") + "|" + body.get("winner_price") + "|" + body.get("winner_advertiser")
                    + "|" + body.get("winner_interaction") + "|" + body.get("winner_creative_type") + "|"
                    + body.get("lose_reason"));
            // Each pair is a loss code and its expected lose_reason: 104 and 5 give 2, 1 gives 1.
            // Firm id 72 gives the same winner_dsp every round.
            String[][] reasons = {{"104", "2"}, {"5", "2"}, {"1", "1"}};
            for (String[] reason : reasons) {
                new AqyATBiddingNotice(null, "u").notifyBidLoss(reason[0], 1, extras("adn_extra_nw_firm_id", 72));
                body = new JSONObject(bodies.poll(10, TimeUnit.SECONDS));
                assertEquals("京东|1|" + reason[1], body.get("winner_dsp") + "|" + body.get("winner_interaction") + "|"
                        + body.get("lose_reason"));
            }
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void downloadAppInfoFromComplianceInfo() {
        // Answers getAppName and getFixInfoList, and returns one map for every other method; the
        // permission and privacy URLs are read from it by key.
        IQyAppComplianceInfo info = (IQyAppComplianceInfo) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IQyAppComplianceInfo.class}, (proxy, m, a) -> {
                    switch (m.getName()) {
                        case "getAppName":
                            return "App";
                        case "getFixInfoList":
                            return Arrays.asList("版本 1.0", "开发者 Dev", "", "开发者 Dev 版本 2");
                        default:
                            return extras("权限列表", "perm", "隐私条款", "privacy");
                    }
                });
        AqyATDownloadAppInfo appInfo = new AqyATDownloadAppInfo(info);
        assertEquals("App", appInfo.getAppName());
        // With two candidate lines each, the publisher comes from the later line and the version
        // from the first. Each value is the whole line, and the empty line is ignored.
        assertEquals("开发者 Dev 版本 2", appInfo.getPublisher());
        assertEquals("版本 1.0", appInfo.getAppVersion());
        assertEquals("perm", appInfo.getAppPermissonUrl());
        assertEquals("privacy", appInfo.getAppPrivacyUrl());
        assertNull(appInfo.getFunctionUrl());
        // A null compliance info gives null fields instead of throwing.
        assertNull(new AqyATDownloadAppInfo(null).getAppName());
    }

    @Test
    public void priceIsWholeCentsOrMinusOne() {
        AqyATInitManager manager = AqyATInitManager.getInstance();
        Map<String, String> extra = new HashMap<>();
        // getPrice gives -1 for a null map, a missing price and a non-integer one; "3.5" is
        // rejected rather than rounded, while "350" parses as 350.
        assertEquals(-1, manager.getPrice(null));
        assertEquals(-1, manager.getPrice(extra));
        extra.put("price", "3.5");
        assertEquals(-1, manager.getPrice(extra));
        extra.put("price", "350");
        assertEquals(350, manager.getPrice(extra));
    }
}

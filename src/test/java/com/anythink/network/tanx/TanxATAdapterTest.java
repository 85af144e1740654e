/*
 * Tests TanxATAdapter's feed loads and client-side bidding. A TanxTestSupport acts as each
 * listener, records the call names in calls and their arguments in args, keyed by name. load waits
 * on it until the adapter answers. setUp resets TanxTestSupport before each test. tanxLogs returns
 * the entries logged under a given name; the bidding tests use it to check the requested ad count
 * and the win or loss written into the ad.
 */
package com.anythink.network.tanx;

import static com.anythink.network.tanx.TanxTestSupport.extras;
import static com.anythink.network.tanx.TanxTestSupport.tanxLogs;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;
import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListenerExt;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATCustomLoadListenerExt;
import com.anythink.core.api.BaseAd;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class TanxATAdapterTest {

	@Before
	public void setUp() {
		TanxTestSupport.reset();
	}

	/**
	 * unitType 1 yields express ads and 2 self-rendered ones; bidding picks startBiddingRequest
	 * over loadCustomNetworkAd.
	 */
	private TanxTestSupport load(int unitType, boolean bidding, int requestNum) throws InterruptedException {
		TanxATAdapter adapter = new TanxATAdapter();
		TanxTestSupport topOn = new TanxTestSupport();
		adapter.mLoadListener = topOn.as(ATCustomLoadListenerExt.class);
		adapter.mBiddingListener = topOn.as(ATBiddingListenerExt.class);
		// The number of ads a plain load asks for; bidding asks for one ad regardless.
		adapter.mRequestNum = requestNum;
		if (bidding) {
			// Both paths get the application context and the same pid and unit_type extras.
			adapter.startBiddingRequest(RuntimeEnvironment.getApplication(), extras("pid", "p1", "unit_type", unitType),
					new HashMap<String, Object>(), adapter.mBiddingListener);
		} else {
			adapter.loadCustomNetworkAd(RuntimeEnvironment.getApplication(), extras("pid", "p1", "unit_type", unitType),
					new HashMap<String, Object>());
		}
		// The caller inspects calls only after the adapter has answered.
		topOn.idleUntilCalled();
		return topOn;
	}

	@Test
	public void feedsAnswerCacheLoadedWithTheirAdsAndShowThem() throws InterruptedException {
		// Five self-rendered ads are requested, and all five come back.
		TanxTestSupport feed = load(2, false, 5);
		TanxTestSupport express = load(1, false, 1);
		assertEquals(asList("onAdCacheLoaded"), feed.calls);
		assertEquals(asList("onAdCacheLoaded"), express.calls);
		BaseAd[] feedAds = (BaseAd[]) feed.args.get("onAdCacheLoaded")[0];
		BaseAd[] expressAds = (BaseAd[]) express.args.get("onAdCacheLoaded")[0];
		assertEquals(5, feedAds.length);
		// The express load is expected to bring back three ads although one was requested.
		assertEquals(3, expressAds.length);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// self-rendered: the app's layout goes into the ad's container, its views are the click views
		TanxATNativeAd feedAd = (TanxATNativeAd) feedAds[0];
		TanxTestSupport feedEvents = new TanxTestSupport();
		feedAd.mImpressionListener = feedEvents.as(CustomNativeEventListener.class);
		// The ad provides its own container, and the app's layout goes inside it.
		ViewGroup container = feedAd.getCustomAdContainer();
		FrameLayout layout = new FrameLayout(activity);
		TextView title = new TextView(activity);
		layout.addView(title);
		container.addView(layout);
		activity.setContentView(container);
		// Preparing the inner layout is what makes its child views register clicks.
		feedAd.prepare(layout, new ATNativePrepareInfo());
		title.performClick();
		assertEquals(asList("onAdImpressed", "onAdClicked"), feedEvents.calls);

		// express: the SDK's view goes into the media view
		TanxATNativeExpressAd expressAd = (TanxATNativeExpressAd) expressAds[0];
		TanxTestSupport expressEvents = new TanxTestSupport();
		expressAd.mImpressionListener = expressEvents.as(CustomNativeEventListener.class);
		ViewGroup media = (ViewGroup) expressAd.getAdMediaView();
		FrameLayout adView = new FrameLayout(activity);
		adView.addView(media);
		expressAd.prepare(adView, new ATNativePrepareInfo());
		activity.setContentView(adView);
		// The media view's first child is the SDK's view, shown with the text "AD".
		View placeholder = media.getChildAt(0);
		assertEquals("AD", ((TextView) placeholder).getText().toString());
		placeholder.performClick();
		assertEquals(asList("onAdImpressed", "onAdClicked"), expressEvents.calls);
	}

	@Test
	public void biddingAsksForOneAdAndBidsItsPriceOrFailsWithoutBiddingInfo() throws InterruptedException {
		// The static price the bid is expected to carry; it is set to null below to test missing
		// bidding info.
		TanxBiddingInfo.sAdPrice = 150L;
		TanxTestSupport bid = load(1, true, 5);
		// Although requestNum is 5, bidding asks for a single ad through loadFeedAd.
		assertEquals(asList("loadFeedAd adCount=1"), tanxLogs("loadFeedAd"));
		assertEquals(asList("onC2SBiddingResultWithCache"), bid.calls);
		ATBiddingResult result = (ATBiddingResult) bid.args.get("onC2SBiddingResultWithCache")[0];
		assertTrue(result.isSuccess);
		assertEquals(150, result.price, 0);
		assertEquals(ATAdConst.CURRENCY.RMB_CENT, result.currency);
		assertTrue(bid.args.get("onC2SBiddingResultWithCache")[1] instanceof TanxATNativeExpressAd);

		TanxBiddingInfo.sAdPrice = null;
		TanxTestSupport noInfo = load(2, true, 5);
		// Type 2 loads through request rather than loadFeedAd, again for one ad.
		assertEquals(asList("request adCount=1"), tanxLogs("request"));
		// Without bidding info the failure comes through onC2SBidResult, not through the callback
		// that carries an ad.
		assertEquals(asList("onC2SBidResult"), noInfo.calls);
		ATBiddingResult failed = (ATBiddingResult) noInfo.args.get("onC2SBidResult")[0];
		assertFalse(failed.isSuccess);
		assertEquals("biddingInfo = null", failed.errorMsg);
	}

	@Test
	public void biddingNoticeWritesWinOrLossIntoTheAdOnce() throws InterruptedException {
		TanxBiddingInfo.sAdPrice = 150L;
		ATBiddingResult won = (ATBiddingResult) load(1, true, 1).args.get("onC2SBiddingResultWithCache")[0];
		won.biddingNotice.notifyBidWin(150, 100, null);
		// A notice after the first one is ignored, so only one biddingResult entry exists.
		won.biddingNotice.notifyBidLoss("other", 200, null);
		assertEquals(1, tanxLogs("biddingResult").size());
		// After a win the ad records its own price of 150 with winPrice 0.
		assertTrue(tanxLogs("biddingResult").get(0).endsWith("adPrice=150, bidResult=true, winPrice=0}"));

		ATBiddingResult lost = (ATBiddingResult) load(2, true, 1).args.get("onC2SBiddingResultWithCache")[0];
		// The losing price of 123.6 is written rounded to 124, and the later win notice adds
		// nothing.
		lost.biddingNotice.notifyBidLoss("other", 123.6, null);
		lost.biddingNotice.notifyBidWin(150, 100, null);
		assertEquals(2, tanxLogs("biddingResult").size());
		assertTrue(tanxLogs("biddingResult").get(1).endsWith("adPrice=150, bidResult=false, winPrice=124}"));
	}
}

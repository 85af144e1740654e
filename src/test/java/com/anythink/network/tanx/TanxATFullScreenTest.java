/*
 * Exercises the Tanx rewarded-video and interstitial adapters from load to close under
 * Robolectric. Each test gives the adapter a recording proxy as its load listener, loads with a
 * pid, and waits on the main looper until that recorder hears back. It then sets a second recorder
 * as the show listener, shows the ad in a real activity and drives the dialog the ad appears in.
 * The asserts fix the exact order and count of callbacks.
 */
package com.anythink.network.tanx;

import static com.anythink.network.tanx.TanxTestSupport.extras;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.alimm.tanx.ui.TanxRewardExpressAd;
import com.anythink.core.api.ATCustomLoadListenerExt;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialEventListener;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardedVideoEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class TanxATFullScreenTest {
	/**
	 * JUnit builds a new test object per test, so each test shows its ad in its own resumed
	 * activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Before
	public void setUp() {
		// Puts back the static settings (init count, ad price, reward ad type 30) that an earlier
		// test may have changed.
		TanxTestSupport.reset();
	}

	/**
	 * Taps the first view in the content frame of the most recent dialog, where these tests expect
	 * the shown ad.
	 */
	private static void clickAd() {
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
	}

	private static void closeAd() {
		ShadowDialog.getLatestDialog().dismiss();
		// Dismiss listeners are delivered as a message on the main looper; idling lets the close
		// callback be recorded before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private TanxATRewardedVideoAdapter loadReward(int adType, TanxTestSupport topOn) throws InterruptedException {
		// Set before the load because the test expects the loaded ad to carry this type; the first
		// test reads 31 back.
		TanxRewardExpressAd.sAdType = adType;
		TanxATRewardedVideoAdapter adapter = new TanxATRewardedVideoAdapter();
		// Filled before loading so every load callback lands in the given recorder.
		adapter.mLoadListener = topOn.as(ATCustomLoadListenerExt.class);
		adapter.loadCustomNetworkAd(RuntimeEnvironment.getApplication(), extras("pid", "r1"), new HashMap<String, Object>());
		topOn.idleUntilCalled();
		return adapter;
	}

	/**
	 * Type 31 reports data loaded and then cache loaded, and one tap gives a single play-end and
	 * reward before the close.
	 */
	@Test
	public void videoRewardLoadsDataThenCacheAndRewardsWithOnePlayEnd() throws InterruptedException {
		TanxTestSupport topOn = new TanxTestSupport();
		TanxATRewardedVideoAdapter adapter = loadReward(31, topOn);
		assertEquals(asList("onAdDataLoadedWithAds", "onAdCacheLoaded"), topOn.calls);
		assertTrue(adapter.isAdReady());

		TanxTestSupport events = new TanxTestSupport();
		adapter.mImpressionListener = events.as(CustomRewardedVideoEventListener.class);
		adapter.show(activity);
		clickAd();
		// Runs what the tap posted, so the click is recorded ahead of the close.
		shadowOf(Looper.getMainLooper()).idle();
		closeAd();
		assertEquals(asList("onRewardedVideoAdPlayStart", "onRewardedVideoAdPlayClicked", "onRewardedVideoAdPlayEnd",
				"onReward", "onRewardedVideoAdClosed"), events.calls);
		// The literal 31 boxes to Integer, so this holds only if the map stores an Integer; a Long
		// 31 is not equal.
		assertEquals(31, adapter.getNetworkInfoMap().get("tanx_reward_ad_type"));
	}

	/**
	 * Type 32 has no data-loaded callback and plays to its close by itself once the looper idles.
	 */
	@Test
	public void rewardOfType32ClosesItselfOnce() throws InterruptedException {
		TanxTestSupport topOn = new TanxTestSupport();
		TanxATRewardedVideoAdapter adapter = loadReward(32, topOn);
		assertEquals(asList("onAdCacheLoaded"), topOn.calls);

		TanxTestSupport events = new TanxTestSupport();
		adapter.mImpressionListener = events.as(CustomRewardedVideoEventListener.class);
		adapter.show(activity);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(asList("onRewardedVideoAdPlayStart", "onRewardedVideoAdPlayEnd", "onReward",
				"onRewardedVideoAdClosed"), events.calls);
		// Dismissing afterwards must not add a second close, so the count stays at four.
		closeAd();
		assertEquals(4, events.calls.size());
	}

	@Test
	public void interstitialShowsAndCountsClickAndShakeAsClicks() throws InterruptedException {
		TanxATInterstitialAdapter adapter = new TanxATInterstitialAdapter();
		TanxTestSupport topOn = new TanxTestSupport();
		adapter.mLoadListener = topOn.as(ATCustomLoadListenerExt.class);
		adapter.loadCustomNetworkAd(RuntimeEnvironment.getApplication(), extras("pid", "i1"), new HashMap<String, Object>());
		topOn.idleUntilCalled();
		assertEquals(asList("onAdCacheLoaded"), topOn.calls);

		SensorManager sensors = (SensorManager) activity.getSystemService(Activity.SENSOR_SERVICE);
		// Added before the show so the shown ad finds an accelerometer to listen on.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		TanxTestSupport events = new TanxTestSupport();
		adapter.mImpressListener = events.as(CustomInterstitialEventListener.class);
		adapter.show(activity);
		clickAd();
		// One reading of 25 m/s² along x with gravity on z; the test expects it to count as a
		// shake and give a second click.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[]{25f, 0f, 9.8f}).build());
		closeAd();
		assertEquals(asList("onInterstitialAdShow", "onInterstitialAdClicked", "onInterstitialAdClicked",
				"onInterstitialAdClose"), events.calls);
	}
}

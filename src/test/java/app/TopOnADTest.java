/*
 * Checks the splash, reward-video and banner ad calls that LuaOcUtil exposes. It reads the JSON
 * callbacks sent to Lua under the "lua" log tag, plus the views and activities that the code
 * creates. The splash runs in its own TopOnSplashAD activity, reports its codes, then starts
 * AppActivity again. The reward video reports its load, play and reward steps and loads a new
 * video once one is used. The banner is added to Cocos2dxWebViewHelper.sLayout at the bottom
 * centre.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.banner.api.ATBannerView;
import com.ly.game.R;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxWebViewHelper;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TopOnADTest {
	private AppActivity activity;

	@Before
	public void setUp() {
		// TopOnBannerAD and TopOnRewardVideoAD keep these statics across tests, so they are
		// cleared to make every test create and load from scratch.
		ReflectionHelpers.setStaticField(TopOnBannerAD.class, "instance", null);
		ReflectionHelpers.setStaticField(TopOnBannerAD.class, "mBannerView", null);
		ReflectionHelpers.setStaticField(TopOnRewardVideoAD.class, "instance", null);
		ReflectionHelpers.setStaticField(TopOnRewardVideoAD.class, "mRewardVideoAd", null);
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		// Setting g_luaok lets callbacks reach Lua; the log is then cleared so start-up messages
		// don't count.
		LuaOcUtil.g_luaok = true;
		ShadowLog.clear();
	}

	/**
	 * Runs the main looper first so that queued callbacks get logged. Then, for every "lua"
	 * message calling this global, it strips "G_x(" and the closing bracket, keeping only the
	 * argument text, in order.
	 */
	private static List<String> lua(String global) {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> calls = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("lua")) {
			if (item.msg.startsWith(global + "(")) {
				calls.add(item.msg.substring(global.length() + 1, item.msg.length() - 1));
			}
		}
		return calls;
	}

	/**
	 * Parses each argument as JSON and keeps its code field, giving the sequence of codes seen so
	 * far.
	 */
	private static List<Integer> codes(String global) throws Exception {
		List<Integer> codes = new ArrayList<>();
		for (String call : lua(global)) {
			codes.add(new JSONObject(call).getInt("code"));
		}
		return codes;
	}

	@Test
	public void initReachesTheSdkWithTheGamesIdAndKey() {
		LuaOcUtil.initTopOnAD("a5f00d", "key42");
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("ATSDK start appId=a5f00d appKey=key42", ShadowLog.getLogsForTag("anythink").get(0).msg);
	}

	@Test
	public void splashShowsInItsActivityAndReturnsToTheGame() throws Exception {
		TopOnSplashAD splash = startSplash("splash1").get();
		assertEquals("splash1", splash.getIntent().getStringExtra("PlacementId"));
		FrameLayout container = splash.findViewById(R.id.splash_ad_container);
		assertEquals("AD", ((TextView) container.getChildAt(0)).getText().toString());
		// Right after start-up the splash has reported 1 and 3; code 5 and the return to the game
		// come only after 5 seconds of main-looper time.
		assertEquals(List.of(1, 3), codes("G_TopOnSplashAdCallBack"));

		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(List.of(1, 3, 5), codes("G_TopOnSplashAdCallBack"));
		assertTrue(splash.isFinishing());
		assertEquals(AppActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Asks for the splash, checks that the next started activity is TopOnSplashAD, and builds it
	 * from that exact intent so the PlacementId extra carries over.
	 */
	private ActivityController<TopOnSplashAD> startSplash(String placementId) {
		LuaOcUtil.TopOnADPlaySplashAD(placementId);
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(TopOnSplashAD.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(TopOnSplashAD.class, intent).setup();
	}

	@Test
	public void splashClickReturnsToTheGameWithoutDismissLater() throws Exception {
		ActivityController<TopOnSplashAD> controller = startSplash("splash1");
		TopOnSplashAD splash = controller.get();
		((FrameLayout) splash.findViewById(R.id.splash_ad_container)).getChildAt(0).performClick();
		// A click reports 4 and ends the splash, returning to the game at once.
		assertEquals(List.of(1, 3, 4), codes("G_TopOnSplashAdCallBack"));
		assertTrue(splash.isFinishing());
		assertEquals(AppActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Destroying the splash and letting 5 seconds pass adds no code 5, so after a click the
		// sequence ends at 4.
		controller.destroy();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(List.of(1, 3, 4), codes("G_TopOnSplashAdCallBack"));
	}

	@Test
	public void splashWithoutAnAdReturnsToTheGame() throws Exception {
		TopOnSplashAD splash = startSplash("").get();
		// An empty placement id yields only code 2, followed by the same return to the game.
		assertEquals(List.of(2), codes("G_TopOnSplashAdCallBack"));
		assertTrue(splash.isFinishing());
		assertEquals(AppActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rewardVideoLoadsPlaysAndRewardsTheUser() throws Exception {
		LuaOcUtil.TopOnADLoadRewardVideo("reward1", "gold:10", "u77");
		assertEquals(List.of(1), codes("G_TopOnRewardVideoAdCallBack"));

		LuaOcUtil.TopOnADPlayRewardVideo("reward1", "gold:10", "u77");
		// Playing adds 3, 4, 8 and 6 after the load's 1.
		assertEquals(List.of(1, 3, 4, 8, 6), codes("G_TopOnRewardVideoAdCallBack"));
		// Index 3 is the callback with code 8. Its info field is a JSON string nested in the JSON
		// argument, so it is parsed twice.
		JSONObject reward = new JSONObject(new JSONObject(lua("G_TopOnRewardVideoAdCallBack").get(3)).getString("info"));
		assertEquals("reward1", reward.getString("placement_id"));
		assertEquals("u77", reward.getString("user_id"));
		assertEquals("gold:10", reward.getString("user_custom_data"));

		// the video was used up: playing again loads a new one
		LuaOcUtil.TopOnADPlayRewardVideo("reward1", "gold:10", "u77");
		// The used video can't be played again, so the second play only reports a new load, code
		// 1.
		assertEquals(List.of(1, 3, 4, 8, 6, 1), codes("G_TopOnRewardVideoAdCallBack"));
	}

	@Test
	public void bannerLoadsAtTheBottomCentrePlaysAndCloses() throws Exception {
		LuaOcUtil.TopOnADLoadBannerAD("banner1", 600, 90);
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup layout = Cocos2dxWebViewHelper.sLayout;
		// The banner is taken as the last child added to the layout.
		ATBannerView banner = (ATBannerView) layout.getChildAt(layout.getChildCount() - 1);
		int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
		assertEquals(600, banner.getLayoutParams().width);
		assertEquals(90, banner.getLayoutParams().height);
		// Centred means x = screenWidth / 2 - 600 / 2, and bottom-aligned means y = screenHeight -
		// 90.
		assertEquals(screenWidth / 2 - 300, banner.getX(), 0);
		assertEquals(screenHeight - 90, banner.getY(), 0);

		LuaOcUtil.TopOnADPlayBannerAD("banner1", 600, 90);
		assertEquals(List.of(1, 3), codes("G_TopOnBannerAdCallBack"));
		assertEquals(View.VISIBLE, banner.getVisibility());
		banner.getChildAt(0).performClick();
		assertEquals(List.of(1, 3, 4), codes("G_TopOnBannerAdCallBack"));

		LuaOcUtil.TopOnADCloseBannerAD();
		shadowOf(Looper.getMainLooper()).idle();
		// Closing leaves the banner in the layout but sets it to INVISIBLE.
		assertEquals(View.INVISIBLE, banner.getVisibility());
	}

	@Test
	public void bannerPlayBeforeLoadCreatesAndLoadsIt() throws Exception {
		int before = Cocos2dxWebViewHelper.sLayout.getChildCount();
		LuaOcUtil.TopOnADPlayBannerAD("banner1", 600, 90);
		shadowOf(Looper.getMainLooper()).idle();

		// Playing with no banner loaded adds exactly one view to the layout, sets mBannerView and
		// reports 1 then 3, the same codes as load followed by play.
		assertEquals(before + 1, Cocos2dxWebViewHelper.sLayout.getChildCount());
		assertNotNull(ReflectionHelpers.getStaticField(TopOnBannerAD.class, "mBannerView"));
		assertEquals(List.of(1, 3), codes("G_TopOnBannerAdCallBack"));
	}
}

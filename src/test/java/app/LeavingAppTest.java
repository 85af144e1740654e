/*
 * Drives LuaOcUtil's exits from the game against a Robolectric AppActivity and reads back the
 * intents it starts, in start order, from the activity's shadow. Browser and app links become
 * ACTION_VIEW intents carrying the link. A package is launched only once the package manager knows
 * a launcher activity for it. Phone numbers are trimmed into an ACTION_DIAL intent, and a blank
 * number gets a toast instead.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

// Job 4: Lua sends the player to a browser, another app or the dialer.
@RunWith(RobolectricTestRunner.class)
public class LeavingAppTest {
	/**
	 * The shadow of an activity built fresh in start(). Each getNextStartedActivity call takes one
	 * started intent off its queue, so reads must follow the order in which the intents were
	 * started.
	 */
	private ShadowActivity app;

	@Before
	public void start() {
		app = shadowOf(Robolectric.buildActivity(AppActivity.class).setup().get());
	}

	@Test
	public void browserAndAppLinksOpenViewIntents() {
		LuaOcUtil.OpenUrlByBrowser("https://example.invalid/news");
		Intent browser = app.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("https://example.invalid/news"), browser.getData());

		// OpenApp returns false here yet still starts the view intent, as the next line shows.
		assertFalse(LuaOcUtil.OpenApp("othergame://open"));
		assertEquals(Uri.parse("othergame://open"), app.getNextStartedActivity().getData());
	}

	@Test
	public void otherAppOpensOnlyWhenInstalled() {
		// While the package is unknown, nothing is started and false comes back.
		assertFalse(LuaOcUtil.openOtherAppByPackName("com.example.other"));
		assertNull(app.getNextStartedActivity());

		ShadowPackageManager pm = shadowOf(AppActivity.getContext().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.other";
		// The package, an activity in it and a MAIN plus LAUNCHER filter on that activity are all
		// registered. The launch intent is then expected to name that activity.
		pm.installPackage(info);
		ComponentName main = new ComponentName("com.example.other", "com.example.other.Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, filter);

		assertTrue(LuaOcUtil.openOtherAppByPackName("com.example.other"));
		assertEquals(main, app.getNextStartedActivity().getComponent());
	}

	@Test
	public void callTelephoneDialsTheTrimmedNumberOrToastsABlankOne() throws Exception {
		LuaOcUtil.CallTelephone(" 10086 ");
		Intent dial = app.getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:10086"), dial.getData());

		// Lua calls from the GL thread, which has no Looper.
		Thread gl = new Thread(() -> LuaOcUtil.CallTelephone("  "));
		gl.start();
		gl.join();
		// The blank number is sent from a thread with no Looper. Idling the main looper runs
		// whatever that call queued, so the toast can be read afterwards.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(app.getNextStartedActivity());
		assertEquals("电话号码不能为空", ShadowToast.getTextOfLatestToast());
	}
}

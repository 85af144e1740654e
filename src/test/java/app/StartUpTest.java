/*
 * Checks how AppActivity turns a deep-link intent, given at creation or later as a new intent,
 * into the JSON that LuaOcUtil.getStartUpParm returns, and that reading it clears it. With the
 * app's scheme, serverid and tableid give type 2, recordID gives type 3, and GameBeta1 sets
 * IsBeta1; an https link changes nothing. It also checks that nothing reaches Lua before LuaOk,
 * that LuaOk sets up the share SDKs, and that ExitGameApp finishes the activity and kills the
 * process.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

// Job 1: the app starts from a deep link, Lua reads the start-up parameters once, LuaOk opens the way to Lua.
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
	/**
	 * These statics outlive a single test, so each test starts with no Lua, no beta flag and no
	 * parameters.
	 */
	@Before
	public void reset() {
		LuaOcUtil.g_luaok = false;
		LuaOcUtil.g_Beta = false;
		LuaOcUtil.g_StartUpParm = "";
	}

	private static Intent link(String uri) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
	}

	@Test
	public void deepLinkBecomesStartUpParamsReadOnce() throws Exception {
		Robolectric.buildActivity(AppActivity.class, link("baobaogametongxiang://open?serverid=7&tableid=3")).setup();

		JSONObject parm = new JSONObject(LuaOcUtil.getStartUpParm());
		assertEquals(2, parm.getInt("type"));
		assertEquals("7", parm.getString("invateserverid"));
		assertEquals("3", parm.getString("invatetableid"));
		// The link has no chair id, so invatechairid comes back as 0.
		assertEquals(0, parm.getInt("invatechairid"));
		// Reading a second time gives the empty string, because the first read consumed the
		// parameters.
		assertEquals("", LuaOcUtil.getStartUpParm());
	}

	@Test
	public void newIntentsGiveRecordIdAndBetaAndOtherSchemesAreIgnored() throws Exception {
		ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class,
				new Intent(Intent.ACTION_MAIN)).setup();
		assertEquals("", LuaOcUtil.getStartUpParm());

		app.newIntent(link("baobaogametongxiang://open?recordID=55"));
		JSONObject parm = new JSONObject(LuaOcUtil.getStartUpParm());
		assertEquals(3, parm.getInt("type"));
		assertEquals("55", parm.getString("recordID"));

		app.newIntent(link("https://example.invalid/open?serverid=7"));
		// The https link is ignored, so the parameters stay empty and IsBeta1 stays false.
		assertEquals("", LuaOcUtil.getStartUpParm());
		assertFalse(LuaOcUtil.IsBeta1());

		app.newIntent(link("baobaogametongxiang://open?GameBeta1=1"));
		assertTrue(LuaOcUtil.IsBeta1());
		// The beta link sets the flag but carries no invitation or record, so the parameters are
		// an empty JSON object.
		assertEquals("{}", LuaOcUtil.getStartUpParm());
	}

	@Test
	public void nothingReachesLuaBeforeLuaOkWhichRegistersTheShareSdks() {
		Robolectric.buildActivity(AppActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
		// Nulling both lets the asserts below show that LuaOk creates them.
		WeixinSDK.iwxapi = null;
		QQSDK.mTencent = null;

		JaveToC.payCallback(1);
		// Before LuaOk, the pay callback leaves no message under "lua".
		assertTrue(ShadowLog.getLogsForTag("lua").isEmpty());

		LuaOcUtil.LuaOk();
		// The looper is idled so that work LuaOk queued on it has run before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		JaveToC.payCallback(1);
		assertEquals("G_payCallback({\"result\":1})", ShadowLog.getLogsForTag("lua").get(0).msg);
		assertNotNull(WeixinSDK.iwxapi);
		assertNotNull(QQSDK.mTencent);
		assertFalse(ShadowLog.getLogsForTag("DDShareApi").isEmpty());

		LuaOcUtil.setJiGuangParm("{\"id\":1}");
		assertEquals("{\"id\":1}", LuaOcUtil.getJiGuangParm());
		// The JiGuang parameters are also read once: the second get returns the empty string.
		assertEquals("", LuaOcUtil.getJiGuangParm());
	}

	@Test
	public void exitGameAppFinishesAndEndsTheProcess() {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();

		LuaOcUtil.ExitGameApp();

		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}

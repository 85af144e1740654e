/*
 * Checks that LuaOcUtil's bugly* wrappers parse their JSON argument and pass its fields to the
 * crash reporter, whose calls are read back under the "CrashReport" log tag. It also checks that
 * buglyLog writes to Android's log under the tag given in the JSON. Malformed or incomplete JSON
 * reaches neither; instead the method name and the JSONException are logged under "bugly".
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Log;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LuaOcUtilBuglyTest {
	@Before
	public void setUp() {
		// The activity and LuaOk run before the log is cleared, so messages from start-up don't
		// count in reported().
		Robolectric.buildActivity(AppActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
		LuaOcUtil.LuaOk();
		ShadowLog.clear();
	}

	private static List<String> reported() {
		List<String> msgs = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CrashReport")) {
			msgs.add(item.msg);
		}
		return msgs;
	}

	@Test
	public void wrappersReachTheCrashReporter() {
		LuaOcUtil.buglyInit("{\"appid\":\"a1b2\"}");
		LuaOcUtil.buglySetUserId("{\"userid\":\"u42\"}");
		LuaOcUtil.buglySetTag("{\"tag\":7}");
		LuaOcUtil.buglyAddUserValue("{\"key\":\"room\",\"value\":\"12\"}");
		// The expected line shows this report posted with 6, then the title, msg and track in
		// argument order, and an empty map.
		LuaOcUtil.buglyReportLuaException("{\"title\":\"attempt to index nil\",\"msg\":\"m\",\"track\":\"main.lua:3\"}");

		assertEquals(java.util.Arrays.asList("initCrashReport a1b2 false", "setUserId u42", "setUserSceneTag 7",
				"putUserData room=12", "postException 6 attempt to index nil m main.lua:3 {}"), reported());
	}

	@Test
	public void logLevelsMapToVdiwe() {
		// Levels 0 to 4 map in turn to VERBOSE, DEBUG, INFO, WARN and ERROR. Level 5, past that
		// range, is expected back at VERBOSE.
		int[] expected = {Log.VERBOSE, Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR, Log.VERBOSE};
		for (int level = 0; level < expected.length; level++) {
			LuaOcUtil.buglyLog("{\"level\":" + level + ",\"tag\":\"net\",\"log\":\"x" + level + "\"}");
		}
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("net");
		assertEquals(expected.length, logs.size());
		for (int level = 0; level < expected.length; level++) {
			assertEquals(expected[level], logs.get(level).type);
			assertEquals("x" + level, logs.get(level).msg);
		}
	}

	@Test
	public void badJsonIsOnlyLogged() {
		LuaOcUtil.buglySetUserId("not json");
		// The JSON parses but has no "log" key, so this call fails too.
		LuaOcUtil.buglyLog("{\"level\":1,\"tag\":\"net\"}");

		assertTrue(reported().isEmpty());
		assertTrue(ShadowLog.getLogsForTag("net").isEmpty());
		List<ShadowLog.LogItem> bugly = ShadowLog.getLogsForTag("bugly");
		assertTrue(bugly.get(0).msg.startsWith("buglySetUserId:org.json.JSONException"));
		assertTrue(bugly.get(1).msg.startsWith("buglyLog:org.json.JSONException"));
	}
}

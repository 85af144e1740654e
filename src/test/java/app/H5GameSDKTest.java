/*
 * Checks the codes H5GameSDK hands back to Lua, read as the newest message under the "lua" log
 * tag. A filled-in room start gives 92001 and a logon gives 92004, while an empty app id gives
 * 92002.
 */
package app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class H5GameSDKTest {
	/**
	 * Reads only the last message, and fails if nothing was logged under "lua", so each test must
	 * trigger a callback before reading.
	 */
	private static String lastLua() {
		java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("lua");
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void gameRoomAndLoginSucceed() {
		H5GameSDK.startGameRoom("app1", "open1", "http://127.0.0.1/head.png", "dev1", "dark");
		assertEquals("G_bianfengSdkCallBack({\"code\":92001,\"msg\":\"onGameListSuccess\"})", lastLua());
		H5GameSDK.startGameLogon("app1", "open1", "Nick", "http://127.0.0.1/head.png", "dev1", "dark", "{}");
		assertEquals("G_bianfengSdkCallBack({\"code\":92004,\"msg\":\"onLoginSuccess\"})", lastLua());
	}

	@Test
	public void emptyAppIdFailsTheGameList() {
		H5GameSDK.startGameRoom("", "open1", "http://127.0.0.1/head.png", "dev1", "dark");
		assertEquals("G_bianfengSdkCallBack({\"code\":92002,\"msg\":\"onGameListFail\"})", lastLua());
	}
}

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

import app.LuaOcUtil;
import app.WifiAndBatteryManager;

// The README's start example: the app starts as a device starts it (with the deep link given as
// -Ddeeplink=..., or from the launcher), then this plays the Lua scripts' part with a fixed series of
// bridge calls and prints each answer and each call of a Lua global.
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	private int luaCalls = 0;

	private void call(String name, Callable<Object> bridgeCall) throws Exception {
		Object answer = bridgeCall.call();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println(name + (answer == null ? "" : " -> " + answer));
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("lua").subList(luaCalls, ShadowLog.getLogsForTag("lua").size())) {
			System.out.println("  Lua global: " + item.msg);
		}
		luaCalls = ShadowLog.getLogsForTag("lua").size();
	}

	@Test
	public void start() throws Exception {
		String deeplink = System.getProperty("deeplink", "");
		Intent intent = deeplink.isEmpty() ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				: new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
		// The device's battery state, which a device keeps as a sticky broadcast.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra("level", 80).putExtra("scale", 100));
		System.out.println("start AppActivity with " + (deeplink.isEmpty() ? "the launcher intent" : deeplink));
		Robolectric.buildActivity(AppActivity.class, intent).setup();

		call("LuaOk", () -> { LuaOcUtil.LuaOk(); return null; });
		call("getStartUpParm", LuaOcUtil::getStartUpParm);
		call("GetMachineID", LuaOcUtil::GetMachineID);
		call("getBundleVersion", LuaOcUtil::getBundleVersion);
		call("copyToClipBoard(\"room 1234\")", () -> { LuaOcUtil.copyToClipBoard("room 1234"); return null; });
		call("getToClipBoard", LuaOcUtil::getToClipBoard);
		call("isWiFiActive", LuaOcUtil::isWiFiActive);
		call("getBatteryLevel", WifiAndBatteryManager::getBatteryLevel);
	}
}

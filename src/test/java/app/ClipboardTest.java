/*
 * Checks that LuaOcUtil's clipboard calls round-trip text once AppActivity exists, and that
 * reading an untouched clipboard gives an empty string, not null.
 */
package app;

import static org.junit.Assert.assertEquals;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Job 3: Lua copies text to the clipboard and reads it back.
@RunWith(RobolectricTestRunner.class)
public class ClipboardTest {
	@Test
	public void copiedTextIsReadBackAndAnEmptyClipboardGivesEmptyText() {
		Robolectric.buildActivity(AppActivity.class).setup();
		assertEquals("", LuaOcUtil.getToClipBoard());

		LuaOcUtil.copyToClipBoard("room 1234");
		assertEquals("room 1234", LuaOcUtil.getToClipBoard());
	}
}

package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import org.cocos2dx.lib.Cocos2dxWebViewHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.LuaOcUtil;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	@Test
	public void startsFromTheLauncherWithTheGameLayout() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		AppActivity activity = Robolectric.buildActivity(AppActivity.class, intent).setup().get();

		assertSame(activity, AppActivity.getContext());
		assertSame(activity.getWindow().getDecorView(), Cocos2dxWebViewHelper.sLayout.getRootView());
		assertEquals("宝宝游戏", LuaOcUtil.getAppName());
	}
}

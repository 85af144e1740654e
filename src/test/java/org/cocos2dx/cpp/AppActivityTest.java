/*
 * Starts the game's AppActivity from a launcher intent under Robolectric and checks what it sets
 * up and passes to Lua through LuaOcUtil. After launch the activity must be the static context and
 * hold the Cocos2dxWebViewHelper layout in its window. Once LuaOcUtil.LuaOk runs and the main
 * looper idles, it must ask for six permissions and log refused ones under "lua", and with
 * permissions granted publish "place|latitude,longitude" through LuaOcUtil.getGPSstring, refreshed
 * on updates.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxWebViewHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.LuaOcUtil;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	/**
	 * assertArrayEquals compares in order, so the request must list exactly these six in this
	 * order.
	 */
	private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

	/**
	 * setup() runs create, start and resume before returning.
	 */
	private static AppActivity start() {
		return Robolectric.buildActivity(AppActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
	}

	@Test
	public void startsFromTheLauncherWithTheGameLayout() {
		AppActivity activity = start();

		assertSame(activity, AppActivity.getContext());
		assertSame(activity.getWindow().getDecorView(), Cocos2dxWebViewHelper.sLayout.getRootView());
		assertEquals("宝宝游戏", LuaOcUtil.getAppName());
	}

	@Test
	public void permissionsAreAskedWhenLuaIsReadyAndTheRefusedOnesReachLua() {
		AppActivity activity = start();
		// The request follows LuaOk only once the main looper has run.
		LuaOcUtil.LuaOk();
		shadowOf(Looper.getMainLooper()).idle();

		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(PERMISSIONS, request.requestedPermissions);
		// Unset entries are 0, PERMISSION_GRANTED, so only CAMERA is refused and named.
		int[] answers = new int[PERMISSIONS.length];
		answers[0] = PackageManager.PERMISSION_DENIED;
		activity.onRequestPermissionsResult(request.requestCode, PERMISSIONS, answers);
		shadowOf(Looper.getMainLooper()).idle();

		List<ShadowLog.LogItem> lua = ShadowLog.getLogsForTag("lua");
		assertEquals("G_DeniedPremissionCallBack(android.permission.CAMERA)", lua.get(lua.size() - 1).msg);
	}

	@Test
	public void grantedLocationGivesThePlaceAndItsUpdatesToLua() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		AppActivity activity = start();
		Address address = new Address(Locale.CHINA);
		address.setLocality("杭州市");
		// The private field geocoder is read by reflection, so renaming it breaks this test.
		shadowOf((Geocoder) ReflectionHelpers.getField(activity, "geocoder")).setFromLocation(Collections.singletonList(address));
		LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The expected string joins locality and coordinates: "杭州市|30.25,120.5".
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(30.25, 120.5));

		LuaOcUtil.LuaOk();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("杭州市|30.25,120.5", gpsBecomes("杭州市|30.25,120.5"));

		// An update where no place is known.
		shadowOf((Geocoder) ReflectionHelpers.getField(activity, "geocoder")).setFromLocation(Collections.emptyList());
		// Delivered to registered listeners; doubles print as 31.0, and the empty lookup gives the
		// fallback place text.
		shadowOf(manager).simulateLocation(location(31.0, 121.0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("未知|31.0,121.0", gpsBecomes("未知|31.0,121.0"));
	}

	private static Location location(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}

	/** The place is looked up on a worker thread: waits up to 5 s for the expected value. */
	private static String gpsBecomes(String expected) throws InterruptedException {
		// 100 polls of 50 ms; the last value is returned even if unmatched, so the assert shows
		// what was published.
		for (int i = 0; i < 100 && !expected.equals(LuaOcUtil.getGPSstring()); i++) {
			Thread.sleep(50);
		}
		return LuaOcUtil.getGPSstring();
	}
}

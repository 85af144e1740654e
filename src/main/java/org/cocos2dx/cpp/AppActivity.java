/*
 * Main Cocos2d-x activity that connects the platform SDKs and device services to the game.
 * onCreate keeps a static reference for safeExitApp, records deep-link parameters, and starts the
 * wifi and battery manager and PhoneService. initSDK registers the WeChat, QQ and DingDing share
 * APIs and then asks for missing dangerous permissions. Location tracking starts either when all
 * permissions are already granted or when the permission answer arrives, and each fix is
 * reverse-geocoded on a worker thread into LuaOcUtil.g_gps. Lifecycle callbacks go to the wifi and
 * battery manager, and activity results go to QQSDK.
 */
package org.cocos2dx.cpp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxWebViewHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.ConfigClass;
import app.DingDingSDK;
import app.JaveToC;
import app.LuaOcUtil;
import app.PhoneService;
import app.QQSDK;
import app.WeixinSDK;
import app.WifiAndBatteryManager;

public class AppActivity extends Cocos2dxActivity {
	public static Cocos2dxWebViewHelper mWebViewHelper = null;
	/**
	 * Set in onCreate and read by safeExitApp; while it is null, safeExitApp only kills the
	 * process.
	 */
	private static AppActivity sActivity = null;
	private WifiAndBatteryManager wifiAndBatteryManager;
	private static final int PERMISSIONS_REQUEST = 1;
	//清单中声明的危险权限
	private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
	private Geocoder geocoder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sActivity = this;
		mWebViewHelper = new Cocos2dxWebViewHelper(mFrameLayout);
		geocoder = new Geocoder(this);

		// The launching intent can itself be a deep link, so it is checked here as well as in
		// onNewIntent.
		saveStartUpParams(getIntent());

		wifiAndBatteryManager = WifiAndBatteryManager.getInstance();
		wifiAndBatteryManager.create(this);

		startService(new Intent(this, PhoneService.class));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newest intent rather than the one that
		// created the activity.
		setIntent(intent);
		saveStartUpParams(intent);
	}

	//深度链接的参数作为启动参数
	private void saveStartUpParams(Intent intent) {
		Uri uri = intent.getData();
		// Example: an ACTION_VIEW intent whose scheme equals ConfigClass.AppScheme is converted by
		// UriToJSONObject and saved, while a launcher intent (ACTION_MAIN, no data) is ignored.
		if (Intent.ACTION_VIEW.equals(intent.getAction()) && uri != null
				&& ConfigClass.AppScheme.equals(uri.getScheme())) {
			Log.e("baobaogame", "start up uri: " + uri);
			LuaOcUtil.saveParamsFromJson(LuaOcUtil.UriToJSONObject(uri));
		}
	}

	//Lua就绪后初始化分享与登录SDK
	public void initSDK() {
		WeixinSDK.getInstance().regToWX(this);
		QQSDK.getInstance(this).CreateQQShareApi();
		DingDingSDK.getInstance(this).CreateDDShareApi();
		// Location starts from here only when nothing is missing; otherwise it starts from
		// onRequestPermissionsResult.
		requestPermissionsNotGranted();
	}

	//申请尚未授予的权限,都已授予时直接开始定位
	private void requestPermissionsNotGranted() {
		List<String> asks = new ArrayList<String>();
		for (String permission : PERMISSIONS) {
			if (!isGranted(permission)) {
				asks.add(permission);
			}
		}
		if (asks.isEmpty()) {
			startLocation();
		} else {
			requestPermissions(asks.toArray(new String[0]), PERMISSIONS_REQUEST);
		}
	}

	private boolean isGranted(String permission) {
		return checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
	}

	//被拒绝的权限以逗号连接告诉Lua
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Other request codes belong to other callers, and super has already seen them.
		if (requestCode != PERMISSIONS_REQUEST) {
			return;
		}
		final List<String> denied = new ArrayList<String>();
		// permissions and grantResults are parallel arrays. An empty pair, as from a cancelled
		// request, gives no denials and goes straight to location.
		for (int i = 0; i < permissions.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				denied.add(permissions[i]);
			}
		}
		if (!denied.isEmpty()) {
			Cocos2dxHelper.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					// Example: denying camera and fine location sends
					// "android.permission.CAMERA,android.permission.ACCESS_FINE_LOCATION".
					JaveToC.onDeniedPremissionCallBack(TextUtils.join(",", denied));
				}
			});
		}
		// Location starts whatever was denied, and startLocation returns early when neither
		// location permission is held.
		startLocation();
	}

	//有定位权限时取最近一次位置并监听位置更新
	private void startLocation() {
		if (!isGranted(Manifest.permission.ACCESS_FINE_LOCATION) && !isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
			return;
		}
		LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
		LocationListener listener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				setGps(location);
			}

			//Android 10及以下这三个方法没有默认实现
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		// getProviders(true) lists only enabled providers, so with all providers off there is no
		// fix and no listener. Each enabled provider first gives its cached fix and then gives
		// updates.
		for (String provider : manager.getProviders(true)) {
			Location last = manager.getLastKnownLocation(provider);
			if (last != null) {
				setGps(last);
			}
			// Updates come at most once a minute (60000 ms) and after a move of at least 100
			// metres, and one listener serves every provider.
			manager.requestLocationUpdates(provider, 60000, 100, listener);
		}
	}

	//地名|纬度,经度 写入LuaOcUtil.g_gps,地名查询耗时放在子线程
	private void setGps(final Location location) {
		// Geocoder.getFromLocation does blocking I/O, so it runs off the UI thread.
		new Thread() {
			@Override
			public void run() {
				String place = null;
				try {
					List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
					if (addresses != null && !addresses.isEmpty()) {
						place = addresses.get(0).getLocality();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Example: a fix at 31.2,121.5 gives "<locality>|31.2,121.5", and a failed or
				// empty lookup gives "未知|31.2,121.5".
				LuaOcUtil.g_gps = (place == null ? "未知" : place) + "|" + location.getLatitude() + "," + location.getLongitude();
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to QQSDK, whatever the request code.
		QQSDK.getInstance(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		wifiAndBatteryManager.Resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		wifiAndBatteryManager.pause();
	}

	@Override
	protected void onDestroy() {
		// The manager is destroyed before super.onDestroy, the reverse of the order used in
		// onCreate.
		wifiAndBatteryManager.Destroy();
		super.onDestroy();
	}

	public static void safeExitApp() {
		if (sActivity != null) {
			// finish only asks the activity to close, and killProcess ends the process at once, so
			// onDestroy may not run.
			sActivity.finish();
		}
		Process.killProcess(Process.myPid());
	}
}

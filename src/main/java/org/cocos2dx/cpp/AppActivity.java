package org.cocos2dx.cpp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxWebViewHelper;

import app.ConfigClass;
import app.DingDingSDK;
import app.LuaOcUtil;
import app.PhoneService;
import app.QQSDK;
import app.WeixinSDK;
import app.WifiAndBatteryManager;

public class AppActivity extends Cocos2dxActivity {
	public static Cocos2dxWebViewHelper mWebViewHelper = null;
	private static AppActivity sActivity = null;
	private WifiAndBatteryManager wifiAndBatteryManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sActivity = this;
		mWebViewHelper = new Cocos2dxWebViewHelper(mFrameLayout);

		saveStartUpParams(getIntent());

		wifiAndBatteryManager = WifiAndBatteryManager.getInstance();
		wifiAndBatteryManager.create(this);

		startService(new Intent(this, PhoneService.class));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		saveStartUpParams(intent);
	}

	//深度链接的参数作为启动参数
	private void saveStartUpParams(Intent intent) {
		Uri uri = intent.getData();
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
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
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
		wifiAndBatteryManager.Destroy();
		super.onDestroy();
	}

	public static void safeExitApp() {
		if (sActivity != null) {
			sActivity.finish();
		}
		Process.killProcess(Process.myPid());
	}
}

/*
 * Static helpers that expose device, app and third-party SDK features through AppActivity's
 * context, plus process-wide state shared with the rest of the app. Launch parameters take a
 * one-shot path: UriToJSONObject turns a URI's query into JSON, saveParamsFromJson normalises it
 * into a typed startup payload, setStartUpParm stores it, and getStartUpParm hands it out once and
 * clears it. Push parameters use the same store-and-clear pattern. Work that touches intents, the
 * clipboard or SDK setup is mostly posted to the activity's UI thread with runOnUiThread, so those
 * methods return before it runs. The g_luaok flag, set by LuaOk, gates the call-state events that
 * PhoneService forwards.
 */
package app;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.anythink.core.api.ATSDK;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Set;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class LuaOcUtil {

	/**
	 * Set only when a launch query carries GameBeta1 and neither serverid nor recordID; read back
	 * through IsBeta1.
	 */
	public static boolean g_Beta = false;

	//启动参数
	public static int InvateRecordID;				//邀请码
	/**
	 * These invite fields share their defaults with getStartUpParm, which restores 0 for server,
	 * 65535 for table and chair, an empty key and -1 for channel after each read; keep both places
	 * in step when changing a default.
	 */
	public static int InvateServerID;				//游戏名ID
	public static int InvateTableID=65535;					//桌子ID
	public static int InvateChairID=65535;					//椅子ID
	public static String InvateKey="";				    //校验字符串
	public static int InvateChannelID = -1;  				//渠道ID

	/**
	 * Fallback returned by getCPSChannelID when the CHANNEL_ID manifest meta-data is absent or
	 * still holds the literal "{CHANNEL_ID}" placeholder.
	 */
	public final static int DEFAULT_CPS_CHANNEL_ID = 60000;

	/**
	 * One-shot buffer: setStartUpParm writes it and getStartUpParm empties it, so each payload is
	 * delivered at most once.
	 */
	public static String g_StartUpParm = "";		//启动参数
	/**
	 * Same store-and-clear buffer for push parameters, through setJiGuangParm and getJiGuangParm.
	 */
	public static String g_JiGuangParm = "";		//推送参数

	public static String g_gps = "未知|0.0,0.0";

	/**
	 * Becomes true in LuaOk and is not reset anywhere in this class; PhoneService drops call-state
	 * events while it is false.
	 */
	public static boolean g_luaok = false;

	/**
	 * Builds the startup payload from query parameters and stores it on every call, even when no
	 * key matches or a JSONException occurs; in those cases the stored text is "{}" or whatever
	 * was put before the failure. serverid takes precedence over recordID, which takes precedence
	 * over GameBeta1. Example: {"serverid":"5","tableid":"3"} gives type 2 with invateserverid
	 * "5", invatetableid "3", and invatechairid, invatechannelid and invatekey all 0.
	 */
	public static void saveParamsFromJson(JSONObject urlparam)
	{
		JSONObject parm = new JSONObject();
		try {
			if(urlparam.has("serverid"))
			{
				parm.put("type", 2);
				parm.put("invateserverid",urlparam.getString("serverid")); //游戏房间ID
				if(urlparam.has("tableid")) {
					parm.put("invatetableid", urlparam.getString("tableid")); //桌子ID
				}
				else{
					// Absent optional keys become the number 0, while present ones stay strings,
					// so whatever reads the payload must accept both types.
					parm.put("invatetableid", 0); //桌子ID
				}

				if(urlparam.has("chairid")) {
					parm.put("invatechairid" , urlparam.getString("chairid")); //椅子ID
				}
				else{
					parm.put("invatechairid", 0); //椅子ID
				}

				if(urlparam.has("channelid")) {
					parm.put("invatechannelid", urlparam.getString("channelid")); //渠道ID
				}
				else{
					parm.put("invatechannelid", 0);
				}

				if(urlparam.has("key")) {
					parm.put("invatekey", urlparam.getString("key"));
				}
				else{
					parm.put("invatekey", 0);
				}
			}
			else if(urlparam.has("recordID"))
			{
				parm.put("type", 3);
				parm.put("recordID", urlparam.getString("recordID")); //开房ID
			}
			else if(urlparam.has("GameBeta1"))
			{
				// GameBeta1 only sets the beta flag; parm stays empty, and "{}" is still stored
				// below.
				g_Beta = true;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Placed outside the try, so the previous payload is replaced even after a parse failure.
		setStartUpParm(parm.toString());
	}

	/**
	 * Copies every query parameter into a flat JSON object of strings, so ?serverid=5&key=ab
	 * yields {"serverid":"5","key":"ab"}. For a repeated name, getQueryParameter returns only the
	 * first value. A JSONException leaves the object with the entries added so far.
	 */
	public static JSONObject UriToJSONObject(Uri uri) {
		Set<String> paramsName = uri.getQueryParameterNames();
		JSONObject result = new JSONObject();
		try {
			for (String name : paramsName) {
				String value = uri.getQueryParameter(name);
				if (value != null) {
					result.put(name, value);
				} else {
					result.put(name, 0);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * AppActivity sets g_gps from the device's location once location is granted; until then this
	 * returns the initial value.
	 */
	public static String getGPSstring(){
		return g_gps;
	}
	public static void setStartUpParm(final String parm){
		Log.e("setStartUpParm", parm);

		g_StartUpParm = parm;

	}

	/**
	 * Reads and clears the startup payload in one call and resets the invite fields to their
	 * defaults, so a second call returns "" until setStartUpParm runs again.
	 */
	public static String getStartUpParm(){
		String tmp_StartUpParm = g_StartUpParm;
		g_StartUpParm = "";

		InvateRecordID=0;
		InvateServerID=0;
		InvateTableID=65535;
		InvateChairID=65535;
		InvateKey="";
		InvateChannelID = -1;

		return tmp_StartUpParm;
	}

	public static void setJiGuangParm(final String parm){
		Log.e("setJiGuangParm", parm);
		g_JiGuangParm = parm;
	}

	/**
	 * Returns the stored push payload and empties it, so each payload is handed out once.
	 */
	public static String getJiGuangParm(){
		String tmp_JiGuangParm = g_JiGuangParm;
		g_JiGuangParm = "";

		return tmp_JiGuangParm;
	}

	public static String getWeixinappid(){
		return ConfigClass.appId;
	}


	public static void ExitGameApp()
	{
		AppActivity.safeExitApp();
	}

	/**
	 * Marks the script side ready, which lets PhoneService start forwarding call-state events,
	 * then runs AppActivity.initSDK on the UI thread. The flag is set before the post, so it is
	 * already true when this method returns, possibly before initSDK has run.
	 */
	public static void LuaOk()
	{
		g_luaok = true;

		((AppActivity)AppActivity.getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((AppActivity)AppActivity.getContext()).initSDK();
			}
		});
	}

	/**
	 * Reports the flag set by saveParamsFromJson; it is false unless a launch query carried
	 * GameBeta1.
	 */
	public static boolean IsBeta1(){
		if(g_Beta)
		{
			return true;
		}

		return false;
	}

	/**
	 * Sets the text as the primary clip with no label, on the UI thread; the call returns before
	 * the clipboard is written.
	 */
	public static void copyToClipBoard(final String text)
	{
		((AppActivity)AppActivity.getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.e("baobaogame", text);
				ClipboardManager clip = (ClipboardManager) AppActivity.getContext().getSystemService(AppActivity.getContext().CLIPBOARD_SERVICE);
				clip.setPrimaryClip(ClipData.newPlainText(null, text));
			}
		});
	}

	/**
	 * Posts a clipboard read to the UI thread and polls a one-element array every 10 ms for up to
	 * 10 completed sleeps, returning "" when the limit is reached. The array starts as null, and
	 * the runnable leaves it null when there is no primary clip, so that case always ends at the
	 * limit. An empty clip or a first item without text gives "" at once. When called on the UI
	 * thread, runOnUiThread runs the read immediately, so the loop only waits when there is no
	 * primary clip.
	 */
	public static String getToClipBoard()
	{
		final String[] result = {null};
		((AppActivity)AppActivity.getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ClipboardManager clip = (ClipboardManager)AppActivity.getContext().
						getSystemService(AppActivity.getContext().CLIPBOARD_SERVICE);
				if (clip.hasPrimaryClip()) {
					ClipData cd = clip.getPrimaryClip();
					//从数据集中获取（粘贴）第一条文本数据
					if(cd==null)
					{
						result[0] = "";
					} else {
						CharSequence cs = cd.getItemAt(0).getText();
						if(cs==null){
							result[0] = "";
						}
						else{
							result[0] = cs.toString();
						}
					}
				}
			}
		});
		int i = 0;
		while(result[0] == null)
		{
			try {
				Thread.sleep(10);  //等待UI线程读取剪贴板，最多约100毫秒
				i++;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// i grows only after a sleep completes, so an interrupted sleep does not count toward
			// the limit.
			if(i >= 10)
			return "";

			Log.e("PhoneNumAutoSDK", "getToClipBoard44:" + result[0]);
		}

		Log.e("PhoneNumAutoSDK", "getToClipBoard33:" + result[0]);

		return result[0];
	}

	/**
	 * Returns the constant 100023 regardless of device or context.
	 */
	public static int getPackageID()throws JSONException{
		return Integer.parseInt("100023");
	}

	public static int getShenheGameID()throws JSONException{
		return Integer.parseInt("0");
	}


	/**
	 * 获取当前app名称
	 *
	 * @return
	 */
	public static String getAppName() {
		// Looks up the application label resource and returns its string. Any exception ends in
		// null, including the case where the label is literal text and labelRes is therefore 0.
		try {
			Context context = AppActivity.getContext();
			PackageManager pm = context.getPackageManager();
			int resId = pm.getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
			return context.getResources().getString(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getBundleVersion()
	{
		PackageManager manager = AppActivity.getContext().getPackageManager();
		// The preset string is returned only if the package lookup fails; otherwise versionCode is
		// converted to text.
		String code = "2011261400";
		try {
			PackageInfo info = manager.getPackageInfo(AppActivity.getContext().getPackageName(),0);
			code = info.versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return code;
	}

	public static String GetAndroidVersion()
	{
		return Build.VERSION.RELEASE;
	}

	public static String GetMachineID() {
		// 构造时生成并写入 DeviceUuidFactory.struuid
		new DeviceUuidFactory(AppActivity.getContext());
		// The value is read after construction, so each call runs the factory again before
		// returning the stored value.
		String uuid = DeviceUuidFactory.struuid;
		Log.e("baobaogame", uuid);
		return uuid;
	}

	/**
	 * Opens the URL with an ACTION_VIEW intent started from the activity, posted to the UI thread;
	 * the system chooses which app handles it.
	 */
	public static void OpenUrlByBrowser(final String url)
	{

		((AppActivity)AppActivity.getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent actionIntent = new Intent();
				actionIntent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(url);
				actionIntent.setData(content_url);
				AppActivity.getContext().startActivity(actionIntent);
			}
		});
	}

	public static void	deviceQuiver()
	{
		// Vibrates for 300 ms; when no vibrator service is returned, it does nothing.
		Vibrator vibrator = (Vibrator) AppActivity.getContext().getSystemService(AppActivity.getContext().VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(300l);
		}
	}

	/**
	 * Opens DefineAvator to take a picture with the camera when bCamera is true, or to pick one
	 * from the album otherwise. It passes the upload URL, the user id as a string, and passwrod
	 * under the SessionID extra.
	 */
	public static void CustomFace(final boolean bCamera,final int userid,final String passwrod,final String uploadUrl)
	{
		Log.e("baobaogame", "CustomFace userid:"+userid);

		((AppActivity)AppActivity.getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {

				String type = bCamera ? "takeCamera" : "takeAlbum";

				Intent intent = new Intent(AppActivity.getContext(),
						DefineAvator.class);
				intent.putExtra("type", type);
				intent.putExtra("url", uploadUrl);
				intent.putExtra("userId", userid+"");
				intent.putExtra("SessionID", passwrod);
				AppActivity.getContext().startActivity(intent);
			}
		});
	}


	/**
	 * Opens the dialer prefilled with the trimmed number through ACTION_DIAL, which does not place
	 * the call; null or blank input shows a toast instead. The intent is started on the calling
	 * thread, while the toast is posted to the UI thread.
	 */
	public static void CallTelephone(String phoneNumber)
	{
		Log.e("baobaogame","CallTelephone");
		if(null != phoneNumber && phoneNumber.trim().length()>0){
			Intent intent = new Intent(
					Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber.trim()));
			AppActivity.getContext().startActivity(intent);
		}else{
			((AppActivity)AppActivity.getContext()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(AppActivity.getContext(),
							"电话号码不能为空", Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	public static boolean isWiFiActive()
	{
		// Checks only the Wi-Fi network type and returns true only when its state is CONNECTED.
		ConnectivityManager connectivity = (ConnectivityManager) AppActivity.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if(networkInfo.getState() == NetworkInfo.State.CONNECTED) {
			return true;
		}

		return false;
	}


	/**
	 * Returns true while a call is off-hook or ringing, and false when idle.
	 */
	public static boolean phoneIsInUse() {
		TelephonyManager tManager = (TelephonyManager) AppActivity.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing phone also counts as in use.
		if(TelephonyManager.CALL_STATE_OFFHOOK == tManager.getCallState() || TelephonyManager.CALL_STATE_RINGING == tManager.getCallState()){
			return true;
		}
		else
		{
			return false;
		}
	}


	/**
	 * Parses the string as a URI and opens it with ACTION_VIEW; the method returns false whether
	 * or not an app handled it.
	 */
	public static boolean OpenApp(String packageName)
	{
		Intent actionIntent = new Intent();
		actionIntent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(packageName);
		actionIntent.setData(content_url);

		actionIntent.putExtra("","");
		AppActivity.getContext().startActivity(actionIntent);
		return false;
	}

	/**
	 * Starts the app's launch intent only when checkPackInfo finds the package installed;
	 * otherwise it returns false without starting anything.
	 */
	public static boolean openOtherAppByPackName(String packname){
		PackageManager pckManager = AppActivity.getContext().getPackageManager();
		if(checkPackInfo(packname)){
			Intent startOtherapp = pckManager.getLaunchIntentForPackage(packname);
			AppActivity.getContext().startActivity(startOtherapp);
			return true;
		}else{

			return false;
		}
	}


	/**
	 * True when the package manager knows the name; NameNotFoundException is caught and yields
	 * false.
	 */
	public static boolean checkPackInfo(String packname){
		// 通过包的管理器，获得指定包名所包含的信息
		PackageInfo packageInfo = null;
		try {
			packageInfo = AppActivity.getContext().getPackageManager().getPackageInfo(packname, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageInfo != null;
	}

	/**
	 * Delegates the asset copy to AssetsCopyer.releaseAssets and returns true whenever that call
	 * returns without throwing.
	 */
	public static boolean copyFolder(String oldPath, String newPath) throws FileNotFoundException {
		AssetsCopyer.releaseAssets(AppActivity.getContext(),oldPath,newPath);
		return true;
	}

	/**
	 * Dispatches by exact name: "qq" goes to QQSDK and "dingding" to DingDingSDK. Any other name,
	 * including null, does nothing. Runs on the calling thread, as do the text and link variants
	 * below.
	 */
	public static void SharedImageToSDK(String gameName, String imagePath, boolean isFriend){
		if(TextUtils.equals(gameName,"qq")){
			QQSDK mqqsdk = QQSDK.getInstance((AppActivity) AppActivity.getContext());
			mqqsdk.shareImage(imagePath,isFriend);
		}else if(TextUtils.equals(gameName,"dingding")){
			DingDingSDK ding = DingDingSDK.getInstance((AppActivity) AppActivity.getContext());
			ding.shareImage(imagePath,isFriend);
		}

	}

	public static void SharedTextToSDK(String gameName, String text){

		if(TextUtils.equals(gameName,"qq")){
			QQSDK mqqsdk = QQSDK.getInstance((AppActivity) AppActivity.getContext());
			mqqsdk.shareText(text);
		}else if(TextUtils.equals(gameName,"dingding")){
			DingDingSDK ding = DingDingSDK.getInstance((AppActivity) AppActivity.getContext());
			ding.shareText(text);
		}
	}

	/**
	 * Same name dispatch as SharedImageToSDK; obj, title, summary and linkUrl are passed to
	 * shareLine.
	 */
	public static void SharedLinkToSDK(String gameName, String obj, String title, String summary, final String linkUrl, String imgUrl){
		if(TextUtils.equals(gameName,"qq")){
			QQSDK mqqsdk = QQSDK.getInstance((AppActivity) AppActivity.getContext());
			mqqsdk.shareLine(obj, title, summary, linkUrl);
		}else if(TextUtils.equals(gameName, "dingding")) {
			DingDingSDK ding = DingDingSDK.getInstance((AppActivity) AppActivity.getContext());
			ding.shareLine(obj, title, summary, linkUrl);
		}
	}


	public static void CSJSplashAD(final String slotID){
	}

	public static void CSJRewardVideo(final String slotId, final String userId,
									  final String rewardName, final String rewardExtra,
									  final int rewardAmount, final String extraInfo){
	}

	/**
	 * Both SDK calls run in this order on the UI thread, after this method has already returned.
	 */
	public static void initTopOnAD(final String appId,final String AppKey){
		((AppActivity)AppActivity.getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ATSDK.init(AppActivity.getContext(), appId, AppKey);
				ATSDK.start();
			}
		});
	}

	public static void initCSJAD(final String appid, final String APPName){
	}

	/**
	 * Shows the splash ad for the placement through TopOnSplashAD, posted to the UI thread.
	 */
	public static void TopOnADPlaySplashAD(final String PlacementID){
		((AppActivity)AppActivity.getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TopOnSplashAD.showTopOnSplashAd((AppActivity) AppActivity.getContext(), PlacementID);
			}
		});
	}

	/**
	 * Loads a reward video on the UI thread through the object TopOnRewardVideoAD.getInstance
	 * returns; TopOnADPlayRewardVideo later asks the same getInstance call to play.
	 */
	public static void TopOnADLoadRewardVideo(final String PlacementID, final String MediaExtraKey, final String ExtraUserIDKey){
		((AppActivity)AppActivity.getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TopOnRewardVideoAD topOnRewardVideoAD = TopOnRewardVideoAD.getInstance((AppActivity) AppActivity.getContext());
				topOnRewardVideoAD.TopOnRewardVideoLoad(PlacementID, MediaExtraKey, ExtraUserIDKey);
			}
		});
	}

	public static void TopOnADPlayRewardVideo(final String placementId, final String mediaExtraKey, final String extraUserIdKey)
	{
		((AppActivity)AppActivity.getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TopOnRewardVideoAD topOnRewardVideoAD = TopOnRewardVideoAD.getInstance((AppActivity) AppActivity.getContext());
				topOnRewardVideoAD.TopOnRewardVideoPlay();
			}
		});
	}

	/**
	 * Banner load and play take the same placement, width and height, and each is posted to the UI
	 * thread and routed through TopOnBannerAD.getInstance.
	 */
	public static void TopOnADLoadBannerAD(final String PlacementID, final int screenWidth, final int bannerHeigh)
	{
		((AppActivity)AppActivity.getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TopOnBannerAD topOnBannerAD = TopOnBannerAD.getInstance((AppActivity) AppActivity.getContext());
				topOnBannerAD.TopOnBannerADLoad(PlacementID, screenWidth, bannerHeigh);
			}
		});
	}

	public static void TopOnADPlayBannerAD(final String PlacementID, final int screenWidth, final int bannerHeigh){
		((AppActivity)AppActivity.getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TopOnBannerAD topOnBannerAD = TopOnBannerAD.getInstance((AppActivity) AppActivity.getContext());
				topOnBannerAD.TopOnBannerADPlay(PlacementID, screenWidth, bannerHeigh);
			}
		});
	}

	/**
	 * Closes the banner through the same getInstance route, on the UI thread.
	 */
	public static void TopOnADCloseBannerAD(){
		((AppActivity)AppActivity.getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TopOnBannerAD topOnBannerAD = TopOnBannerAD.getInstance((AppActivity) AppActivity.getContext());
				topOnBannerAD.TopOnBannerADClose();
			}
		});
	}

	public static void ExitGameActivity() {
	}

//	保存本地图片到相册
	public static void saveIMGtoPhoto(final String strImageUrl){

		new Thread() {
			@Override
			public void run() {


				File photofile =  null;

				File file = new File(strImageUrl);

				if (file.exists()) {
				} else {
					return;
				}

				//linux 命令
				String[] cmd = {"chmod", "644", strImageUrl};

				try {
					// waitFor makes the permission change finish before decodeFile reads the file.
					Runtime.getRuntime().exec(cmd).waitFor();
				} catch (final Exception e) {
					e.printStackTrace();
				}


				// decodeFile returns null for data it cannot decode; compress then throws, and the
				// catch below turns that into an early return.
				Bitmap bitmap = BitmapFactory.decodeFile(strImageUrl);

				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				String imgName = "bbgame_tmp_"+System.currentTimeMillis()+".jpg";

				String imgPath = "/mnt/sdcard/"+imgName;

				try {
					photofile = new File(imgPath);

					photofile.delete();

					int quality = 60;

					bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

					// try-with-resources closes the stream even when the write throws.
					try (FileOutputStream fos = new FileOutputStream(photofile)) {
						fos.write(baos.toByteArray());
					}
				} catch (final Exception e) {
					// Null marks failure, so the next check exits before touching MediaStore.
					photofile = null;
				}

				if (photofile == null) {
					return;
				}

				try { //保存至本地相册
					savePhotoToMedia(AppActivity.getContext(), photofile, imgName);
				} catch (Exception e) {
					return;
				}

				return;
			}

		}.start(); //执行

	}

	/**
	 * 保存方法
	 */
	public static void savePhotoToMedia(Context context, File file,String fileName) throws FileNotFoundException {

		// insertImage copies the file into MediaStore and returns the new entry's content URI as a
		// string; that URI is then resolved to its DATA path so the scanner broadcast can carry a
		// file URI.
		String url = MediaStore.Images.Media.insertImage(context.
				getContentResolver(), file.getAbsolutePath(), fileName, null);

		File newfile = new File(getRealPathFromURI(Uri.parse(url), context));

		updatePhotoMedia(newfile, context);
	}

	/**
	 * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE for the file so the media scanner indexes it.
	 */
	private static void updatePhotoMedia(File file, Context context) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(file));
		context.sendBroadcast(intent);
	}

	/**
	 * Queries only the DATA column of the content URI and returns its value from the first row;
	 * finally closes the cursor even when the column is missing.
	 */
	private static String getRealPathFromURI(Uri contentUri,Context context) {
		String res = null;
		String[] proj = {MediaStore.Images.Media.DATA};
		Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
		try {
			int column_index =cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			res = cursor.getString(column_index);
		} finally {
			cursor.close();
		}
		return res;
	}


	/**
	 * Reads an application meta-data entry from the manifest as text, so an integer value 123
	 * comes back as "123". An absent key or a failed package lookup gives "".
	 */
	static  private String getMetaDataByKey(String key) {

		String result = "";

		try {
			ApplicationInfo appInfo = AppActivity.getContext().getPackageManager()
					.getApplicationInfo(AppActivity.getContext().getPackageName(), PackageManager.GET_META_DATA);
			if (null != appInfo.metaData.get(key)) {
				result = appInfo.metaData.get(key).toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return result;
	}



	/**
	 * Example: meta-data 1024 yields "1024" and then 1024. A value that is not a decimal integer
	 * makes parseInt throw NumberFormatException to the caller.
	 */
	public static int getCPSChannelID() {
		String channel = getMetaDataByKey("CHANNEL_ID");
		if (channel.equals("") || channel.equals("{CHANNEL_ID}")) {
			return DEFAULT_CPS_CHANNEL_ID;
		} else {
			return Integer.parseInt(channel);
		}
	}

	/**
	 * Each bugly method parses its JSON argument on the UI thread and logs any failure, such as
	 * malformed JSON or a missing key, to the "bugly" debug log instead of throwing, so the caller
	 * never learns the outcome. This one expects {"appid": ...}.
	 */
	public static void buglyInit(final String jsonParams){
		((AppActivity)AppActivity.getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{
					JSONObject json = new JSONObject(jsonParams);
					String appid = json.getString("appid");
					CrashReport.initCrashReport(AppActivity.getContext(), appid, false);
				}
				catch (Exception e){
					Log.d("bugly", "buglyInit:"+e.toString());
				}
			}
		});
	}

	/**
	 * Expects {"userid": ...}; getString also accepts a number and converts it to text.
	 */
	public static void buglySetUserId(final String jsonParams){
		((AppActivity)AppActivity.getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{
					JSONObject json = new JSONObject(jsonParams);
					String userid = json.getString("userid");
					CrashReport.setUserId(userid);
					Log.d("bugly", "buglySetUserId ok");
				}
				catch (Exception e){
					Log.d("bugly", "buglySetUserId:"+e.toString());
				}
			}
		});
	}

	/**
	 * Expects an integer "tag"; getInt also accepts a numeric string such as "7".
	 */
	public static void buglySetTag(final String jsonParams){
		((AppActivity)AppActivity.getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{
					JSONObject json = new JSONObject(jsonParams);
					int tag = json.getInt("tag");
					CrashReport.setUserSceneTag(AppActivity.getContext(), tag);
					Log.d("bugly", "buglySetTag ok");
				}
				catch (Exception e){
					Log.d("bugly", "buglySetTag:"+e.toString());
				}
			}
		});
	}

	/**
	 * Expects string "key" and "value", which putUserData attaches to later crash reports.
	 */
	public static void buglyAddUserValue(final String jsonParams){
		((AppActivity)AppActivity.getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{
					JSONObject json = new JSONObject(jsonParams);
					String key = json.getString("key");
					String value = json.getString("value");
					CrashReport.putUserData(AppActivity.getContext(), key, value);
					Log.d("bugly", "buglyAddUserValue ok");
				}
				catch (Exception e){
					Log.d("bugly", "buglyAddUserValue:"+e.toString());
				}
			}
		});
	}

	/**
	 * Maps levels 0 to 4 onto verbose, debug, info, warn and error; any other level falls back to
	 * verbose. Example: {"level":3,"tag":"net","log":"timeout"} goes to BuglyLog.w.
	 */
	public static void buglyLog(final String jsonParams){
		((AppActivity)AppActivity.getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{
					JSONObject json = new JSONObject(jsonParams);
					int level = json.getInt("level");
					String tag = json.getString("tag");
					String log = json.getString("log");

					switch(level) {
						case 0:BuglyLog.v(tag, log);
							break;
						case 1:BuglyLog.d(tag, log);
							break;
						case 2:BuglyLog.i(tag, log);
							break;
						case 3:BuglyLog.w(tag, log);
							break;
						case 4:BuglyLog.e(tag, log);
							break;
						default:BuglyLog.v(tag, log);
							break;

					}
					Log.d("bugly", "buglyLog ok");
				}
				catch (Exception e){
					Log.d("bugly", "buglyLog:"+e.toString());
				}
			}
		});
	}

	/**
	 * Expects "title", "msg" and "track" and posts them as a custom exception with an empty extra
	 * map. All three keys are required, since getString throws when one is missing and the report
	 * is then skipped.
	 */
	public static void buglyReportLuaException(final String jsonParams){
		((AppActivity)AppActivity.getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{

					Thread thread = Thread.currentThread();
					System.out.println("Current thread: " + thread.getName());

					JSONObject json = new JSONObject(jsonParams);
					String title = json.getString("title");
					String msg = json.getString("msg");
					String track = json.getString("track");
					CrashReport.postException(6,title, msg, track, new HashMap());
					Log.d("bugly", title);
				}
				catch (Exception e){
					Log.d("bugly", "buglyReportLuaException error:"+e.toString());
				}
			}
		});
	}
}

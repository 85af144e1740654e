/*
 * Starts the YmnH5GameSdk game room or login flow and reports that SDK's events back to Lua. Both
 * start methods pass the shared static callback. The callback turns each event into a JSON object
 * with a numeric code and a message, then hands it to the Lua global G_bianfengSdkCallBack.
 */
package app;

import android.util.Log;

import com.bianfeng.splitscreenlib.YmnH5Callback;
import com.bianfeng.splitscreenlib.YmnH5GameSdk;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class H5GameSDK {
	public static void startGameRoomNoWeb(String appid, String openId, String imgUrl, String deviceId, String theme) {
	}
	public static void startGameRoom(String appid, String openId, String imgUrl, String deviceId, String theme) {
		YmnH5GameSdk.getInstance().startGameRoomWeb(appid,openId,imgUrl,deviceId,theme,null,callback);
	}
	public static void startGameLogon(String appid, String openId, String nickName, String imgUrl, String deviceId, String theme, String jsonStr) {
		YmnH5GameSdk.getInstance().startGameLogin(appid,openId,nickName,imgUrl,deviceId,theme,jsonStr,callback);
	}
	/**
	 * Event codes: game list success 92001, fail 92002, closed 92003; login success 92004, fail
	 * 92005; game closed 92006; pay fail 92008, success 92009. Error text from failure events is
	 * logged but not forwarded.
	 */
	public static YmnH5Callback callback = new YmnH5Callback() {
		@Override
		public void onFullScreen() {
		}
		@Override
		public void onSplitScreen() {
		}
		@Override
		public void onGameListSuccess() {
			Log.e("ymnsdk","onGameListSuccess: ");
			callback(92001,"onGameListSuccess");
		}
		@Override
		public void onGameListFail(String err) {
			Log.e("ymnsdk","onGameListFail: "+err);
			callback(92002,"onGameListFail");
		}
		@Override
		public void onCloseGameList() {
			Log.e("ymnsdk","onCloseGameList: ");
			callback(92003,"onCloseGameList");
		}
		@Override
		public void onLoginSuccess() {
			Log.e("ymnsdk","MainActivityonLoginSuccess: ");
			callback(92004,"onLoginSuccess");
		}
		@Override
		public void onLoginFail(String err) {
			Log.e("ymnsdk","MainActivityonPaySuccess: "+err);
			callback(92005,"onLoginFail");
		}
		@Override
		public void onCloseGame() {
			Log.e("ymnsdk","MainActivityonCloseGame: ");
			callback(92006,"onCloseGame");
		}
		@Override
		public void onPayFail(String err) {
			Log.e("ymnsdk","MainActivityonPayFail: "+err);
			callback(92008,"onPayFail");
		}
		@Override
		public void onPaySuccess() {
			Log.e("ymnsdk","MainActivityonPaySuccess: ");
			callback(92009,"onPaySuccess");
		}
		// Example: onPayFail sends {"code":92008,"msg":"onPayFail"}. If building the JSON fails,
		// nothing is sent.
		public void callback(int code, String msg) {
			JSONObject jsonObj = new JSONObject();
			try{
				jsonObj.put("code", code);
				jsonObj.put("msg", msg);
			}catch (JSONException e){
				e.printStackTrace();
				return;
			}

			Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("G_bianfengSdkCallBack", jsonObj.toString());
		}
    };
}

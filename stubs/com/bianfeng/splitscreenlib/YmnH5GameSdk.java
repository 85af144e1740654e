// Stand-in for the bianfeng H5 game SDK's YmnH5GameSdk: the H5 game platform is not here. Each request
// is logged; the game list or login succeeds when the app id and open id are given, and fails with the
// reason when one is empty, through the callback.
package com.bianfeng.splitscreenlib;

import android.text.TextUtils;
import android.util.Log;

public class YmnH5GameSdk {
    private static final String TAG = "YmnH5GameSdk";
    private static YmnH5GameSdk sInstance;

    public static synchronized YmnH5GameSdk getInstance() {
        if (sInstance == null) {
            sInstance = new YmnH5GameSdk();
        }
        return sInstance;
    }

    public void startGameRoomWeb(String appId, String openId, String imgUrl, String deviceId, String theme,
            String jsonStr, YmnH5Callback callback) {
        Log.d(TAG, "startGameRoomWeb " + appId + " " + openId + " " + deviceId + " " + theme);
        String err = missingId(appId, openId);
        if (err != null) {
            callback.onGameListFail(err);
        } else {
            callback.onGameListSuccess();
        }
    }

    public void startGameLogin(String appId, String openId, String nickName, String imgUrl, String deviceId,
            String theme, String jsonStr, YmnH5Callback callback) {
        Log.d(TAG, "startGameLogin " + appId + " " + openId + " " + nickName + " " + deviceId + " " + jsonStr);
        String err = missingId(appId, openId);
        if (err != null) {
            callback.onLoginFail(err);
        } else {
            callback.onLoginSuccess();
        }
    }

    private static String missingId(String appId, String openId) {
        if (TextUtils.isEmpty(appId)) {
            return "appId is empty";
        }
        if (TextUtils.isEmpty(openId)) {
            return "openId is empty";
        }
        return null;
    }
}

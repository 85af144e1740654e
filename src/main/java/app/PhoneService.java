/*
 * Between onCreate and onDestroy, listens for call-state changes and forwards each one to the Lua
 * global G_phoneState as {"result":0} when idle and {"result":1} in any other state. Events that
 * arrive before LuaOcUtil.g_luaok is set are dropped, not queued. onBind returns null, so the
 * service can only be started, not bound.
 */
package app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.annotation.Nullable;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneService extends Service {

    TelephonyManager mTM;
    MyPhoneStateLister myPhoneStateLister;

    @Override
    public void onCreate() {
        super.onCreate();
        // The listener registered here is unregistered in onDestroy, so it lives exactly as long
        // as the service.
        mTM = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        myPhoneStateLister = new MyPhoneStateLister();
        mTM.listen(myPhoneStateLister,PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myPhoneStateLister!=null && mTM!= null){
            // LISTEN_NONE stops all callbacks to this listener.
            mTM.listen(myPhoneStateLister,PhoneStateListener.LISTEN_NONE);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    private class MyPhoneStateLister extends PhoneStateListener{
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.e("at22", "空闲，没有任何活动");
                    // Calls into Lua are skipped until LuaOk has run.
                    if(!LuaOcUtil.g_luaok)
                        return;

                    JSONObject idle = new JSONObject();
                    try {
                        idle.put("result", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    // The same global receives both states; only the result value distinguishes
                    // idle from busy.
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("G_phoneState", idle.toString());

                    break;
                default:
                    // 响铃与通话中都按占线处理
                    Log.e("at22", "电话进行中");
                    if(!LuaOcUtil.g_luaok)
                        return;

                    JSONObject busy = new JSONObject();
                    try {
                        busy.put("result", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("G_phoneState", busy.toString());
                    break;
            }
            // Reached on every path except the early returns above.
            super.onCallStateChanged(state, incomingNumber);
        }
    }

}

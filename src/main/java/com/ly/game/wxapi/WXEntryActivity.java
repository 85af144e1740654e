/*
 * Passes WeChat's reply to a login or share request back to the game. onCreate hands the launching
 * intent to WeixinSDK.iwxapi, which calls onResp on this activity, and then the activity finishes.
 * A successful login sends a JSON object with the app id and auth code to WeixinSDK.didLogin. A
 * successful share calls JaveToC.shareSuccess.
 */
package com.ly.game.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

import app.ConfigClass;
import app.JaveToC;
import app.WeixinSDK;

// WeChat starts this activity with its reply to a login or a share; the reply is passed on and the
// activity finishes.
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent must run before finish because the reply travels in this intent; onResp is
        // called back from inside this call.
        WeixinSDK.iwxapi.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("WXEntryActivity", "onResp " + resp.errCode);
        if (resp instanceof SendAuth.Resp) {
            // A login that did not succeed reaches WeixinSDK as null.
            JSONObject ret = null;
            // errCode 0 is WeChat's success code, and any other code leaves ret null.
            if (resp.errCode == 0) {
                try {
                    ret = new JSONObject();
                    ret.put("appid", ConfigClass.appId);
                    ret.put("code", ((SendAuth.Resp) resp).code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            WeixinSDK.didLogin(ret);
        } else if (resp instanceof SendMessageToWX.Resp && resp.errCode == 0) {
            // The native call is queued onto the Cocos2d-x GL thread instead of running on the UI
            // thread that delivered the reply.
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    JaveToC.shareSuccess();
                }
            });
        }
    }
}

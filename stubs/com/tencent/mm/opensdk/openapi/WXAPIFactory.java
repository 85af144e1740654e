// Stand-in for the WeChat OpenSDK's WXAPIFactory and the IWXAPI it makes. The WeChat app is not here:
// "installed" is the package manager's answer for com.tencent.mm; sendReq logs each request (tag
// "WXAPI": app id, type, scene, transaction) and keeps it in sentReqs, which a run or test reads as
// WeChat would; handleIntent reads a reply intent the way WeChat sends it to the entry activities:
// extras "wx_reply_type" (1 login, 2 share, 5 pay), "wx_err_code" and, for a login,
// "wx_auth_code" (the auth code).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {
    public static final List<BaseReq> sentReqs = Collections.synchronizedList(new ArrayList<BaseReq>());

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context, appId);
    }

    private static class WXApi implements IWXAPI {
        private final Context context;
        private String appId;

        WXApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            String type = req.getClass().getName().substring(req.getClass().getPackage().getName().length() + 1);
            String scene = (req instanceof SendMessageToWX.Req) ? " scene=" + ((SendMessageToWX.Req) req).scene : "";
            Log.i("WXAPI", "sendReq " + appId + " " + type + scene + " transaction=" + req.transaction);
            sentReqs.add(req);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            BaseResp resp;
            switch (intent.getIntExtra("wx_reply_type", 0)) {
                case 1:
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra("wx_auth_code");
                    resp = auth;
                    break;
                case 2:
                    resp = new SendMessageToWX.Resp();
                    break;
                case 5:
                    resp = new PayResp();
                    break;
                default:
                    return false;
            }
            resp.errCode = intent.getIntExtra("wx_err_code", 0);
            handler.onResp(resp);
            return true;
        }
    }
}

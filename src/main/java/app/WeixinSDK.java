/*
 * Bridges the Cocos2d-x game to the WeChat Open SDK through one static IWXAPI handle, which
 * carries login, official-account profile jumps, webpage, image and mini-program shares, and
 * payments. Each request method first checks that WeChat is installed. If it is not, the method
 * shows a long toast on the UI thread and stops. Otherwise it builds and sends its request on a
 * new background thread, so image loading and network reads stay off the caller's thread. Login
 * and payment results come back through didLogin and didRecharge, which pass a JSON string or an
 * error code to JaveToC on the GL thread. regToWX must run first, because the request methods use
 * iwxapi without a null check.
 */
package app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.net.URL;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class WeixinSDK {
    /**
     * Side length in pixels of the square thumbnail that share() scales its icon to.
     */
    static int WX_THUMB_SIZE = 150;
    /**
     * Shared by every request method; it stays null until regToWX runs.
     */
    public static IWXAPI iwxapi;

    private static WeixinSDK instance=null;
    /**
     * Lazily creates the instance under the class lock. The instance carries no state of its own,
     * since every field is static.
     */
    public synchronized static WeixinSDK getInstance(){
        if (instance==null){
            instance= new WeixinSDK();
        }
        return instance;
    }

    public void regToWX(Context context){
        Log.e("regToWX","regToWX");
        // Registration happens once: a later call keeps the first handle, even if it passes a
        // different context.
        if(iwxapi == null)
        {
            iwxapi = WXAPIFactory.createWXAPI(context, ConfigClass.appId, false);
            iwxapi.registerApp(ConfigClass.appId);
        }
    }

    private static String buildTransaction(final String type)
    {
        // Appends the current time in milliseconds to the type tag, for example "img" at 1234 ms
        // gives "img1234", and a null type gives just "1234". Two calls in the same millisecond
        // produce the same id.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    //微信登录
    static int didLoginCount = 0;
    /**
     * Resets the guard that didLogin reads, then sends an auth request. Returns false only when
     * WeChat is missing; true means the send thread was started, not that the user authorized.
     */
    public static boolean login()
    {
        didLoginCount = 0;
        Log.e("WX login", "WX login");
        if(!iwxapi.isWXAppInstalled())
        {
            ((AppActivity)AppActivity.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppActivity.getContext(), "没有安装微信", Toast.LENGTH_LONG).show();
                }
            });
            return false;
        }

        new Thread()
        {
            public void run()
            {
                SendAuth.Req req = new SendAuth.Req();
                // Asks for user-info authorization. The state string is fixed, so no per-request
                // value is compared when the response comes back.
                req.scope = "snsapi_userinfo";
                req.state = "none";
                iwxapi.sendReq(req);
            }
        }.start();
        return true;
    }


    public static void didLogin(final JSONObject ret)
    {
        // Lets through at most one result per login() call; repeat responses are dropped until
        // login resets the counter.
        if(didLoginCount != 0)
        {
            return;
        }
        didLoginCount++;
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                JSONObject obj = new JSONObject();

                try
                {
                    // A null response is reported as result "1". Otherwise the result is "0" with
                    // appid and code, each of which becomes an empty string when absent.
                    if(ret == null)
                    {
                        obj.put("result", "1");
                    }
                    else
                    {
                        obj.put("result", "0");
                        obj.put("appid", ret.optString("appid", ""));
                        obj.put("code", ret.optString("code", ""));
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    // If building the JSON fails, the game receives no callback for this login.
                    return;
                }
                String wxstring = obj.toString();
                Log.e("didLogin", wxstring);
                JaveToC.wxloginCallback(wxstring);
            }
        });
    }


    //关注公众号
    public static void guanzhuGZH()
    {
        // Opens the profile of the account named by ConfigClass.gzhID inside WeChat; nothing is
        // reported back to the game.
        if(!iwxapi.isWXAppInstalled())
        {
            ((AppActivity)AppActivity.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppActivity.getContext(), "没有安装微信", Toast.LENGTH_LONG).show();
                }
            });
            return;
        }

        new Thread()
        {
            public void run()
            {
                JumpToBizProfile.Req req = new JumpToBizProfile.Req();
                req.toUserName = ConfigClass.gzhID;
                req.profileType = 0;
                req.extMsg = "";
                iwxapi.sendReq(req);
            }
        }.start();
    }


    //微信分享
    public static void shareImage(boolean isFriend,String shareUrl, String imgPath, boolean includeThumbnail)
    {
        // Shares the image at imgPath, which may be a URL or a local path. The full bitmap becomes
        // the message body and a separate thumbnail is built for it. shareUrl is only logged here.
        Log.e("WX share", " " + shareUrl + ", " + imgPath);
        if(!iwxapi.isWXAppInstalled())
        {
            ((AppActivity)AppActivity.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppActivity.getContext(), "没有安装微信", Toast.LENGTH_LONG).show();
                }
            });
            return;
        }

        new Thread()
        {
            public void run()
            {
                SendMessageToWX.Req req;
                WXImageObject imgObject;
                try
                {
                    Bitmap bitmap = Util.loadImageToBitmap(AppActivity.getContext(), imgPath);
                    // A failed load shows a toast and returns before any request is built.
                    if(bitmap == null)
                    {
                        ((AppActivity)AppActivity.getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(AppActivity.getContext(), "加载图标或分享图失败", Toast.LENGTH_LONG).show();
                            }
                        });
                        return;
                    }

                    imgObject = new WXImageObject(bitmap);

                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imgObject;

                    // For paths starting with "http", the thumbnail is read from a new stream
                    // opened on that URL; any other path goes to Util.thumbWithImage.
                    if(imgPath.startsWith("http"))
                    {
                        msg.thumbData = Util.thumbWithImageInputStream(new URL(imgPath).openStream(), 0);
                    }
                    else
                    {
                        msg.thumbData = Util.thumbWithImage(imgPath, 0);
                    }

                    req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("img");
                    req.message = msg;
                    // isFriend true posts to the timeline scene, and false sends to a chat
                    // session.
                    req.scene = (isFriend) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                    iwxapi.sendReq(req);
                }
                catch (Exception e)
                {
                    // Any failure, including a network error, is only printed; the caller gets no
                    // signal either way.
                    e.printStackTrace();
                    return;
                }
            }
        }.start();
    }

    public static void share(boolean isFriend,String iconUrl,String MySharedTitle,String MySharedDescription,String MySharedUrl)
    {
        // Shares a link card to MySharedUrl that uses the image at iconUrl as its thumbnail. On
        // the same isFriend rule as shareImage, it goes to the timeline or to a chat.
        Log.e("WX share", " "  + isFriend);
        if(!iwxapi.isWXAppInstalled())
        {
            ((AppActivity)AppActivity.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppActivity.getContext(), "没有安装微信", Toast.LENGTH_LONG).show();
                }
            });
            return;
        }
        new Thread()
        {
            public void run()
            {
                WXWebpageObject webpage;
                WXMediaMessage msg;
                SendMessageToWX.Req req;
                try
                {
                    Bitmap thumb = Util.loadImageToBitmap(AppActivity.getContext(), iconUrl);
                    if(thumb == null)
                    {
                        ((AppActivity)AppActivity.getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(AppActivity.getContext(), "加载图标失败", Toast.LENGTH_LONG).show();
                            }
                        });
                        return;
                    }

                    // The icon is scaled to a WX_THUMB_SIZE square (150×150) and the original is
                    // recycled, unless it already has that size and thumbBmp is the original itself.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, WeixinSDK.WX_THUMB_SIZE, WeixinSDK.WX_THUMB_SIZE, true);
                    if (thumbBmp != thumb) {
                        thumb.recycle();
                    }

                    webpage = new WXWebpageObject();
                    webpage.webpageUrl = MySharedUrl;
                    msg = new WXMediaMessage(webpage);
                    if (isFriend) {
                        // For the timeline, the description is appended to the title after a
                        // newline; chat shares keep the title alone. Both scenes also set
                        // description below.
                        msg.title = MySharedTitle + "\n" + MySharedDescription;
                    } else {
                        msg.title = MySharedTitle;
                    }
                    msg.description = MySharedDescription;
                    // The scaled thumbnail goes to Util.bmpToByteArray with quality 100 and the
                    // true flag.
                    msg.thumbData = Util.bmpToByteArray(thumbBmp, true,100);

                    req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("webpage");
                    req.message = msg;
                    if (isFriend) {
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    } else {
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                    }
                    iwxapi.sendReq(req);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    return;
                }
            }
        }.start();
    }

    public static void sharexcx(
        boolean  WithShareTicket,
        int  MiniprogramType,
        String  MyUserName,
        String  MyTitle,
        String  MyDescription,
        String  MyWebpageUrl,
        String  MyPath,
        String  MyImageUrl)
    {
        // Shares a mini-program card built from the caller's fields. Its cover image is downloaded
        // from MyImageUrl.
        Log.e("WX shareXCX", " shareXCX");
        if(!iwxapi.isWXAppInstalled())
        {
            ((AppActivity)AppActivity.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppActivity.getContext(), "没有安装微信", Toast.LENGTH_LONG).show();
                }
            });
            return;
        }
        new Thread()
        {
            public void run()
            {
                WXMiniProgramObject miniProgramObj;
                WXMediaMessage msg;
                SendMessageToWX.Req req;

                try
                {
                    Bitmap bitmap;
                    // try-with-resources closes the download stream as soon as decoding finishes,
                    // whether or not decoding succeeds.
                    try (InputStream in = new URL(MyImageUrl).openStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                    miniProgramObj = new WXMiniProgramObject();
                    miniProgramObj.webpageUrl = MyWebpageUrl; //兼容低版本的网页链接
                    miniProgramObj.miniprogramType = MiniprogramType;
                    miniProgramObj.userName = MyUserName;     // 小程序原始id
                    miniProgramObj.path = MyPath;            //小程序页面路径

                    miniProgramObj.withShareTicket = WithShareTicket;
                    msg = new WXMediaMessage(miniProgramObj);
                    msg.title = MyTitle;                    // 小程序消息title
                    msg.description = MyDescription;               // 小程序消息desc
                    msg.thumbData = Util.bmpToByteArrayARGB8888(bitmap, true, 100);      // 小程序消息封面图片

                    req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("miniProgram");
                    req.message = msg;
                    // Mini-program cards always go to a chat session; no parameter selects the
                    // scene.
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    iwxapi.sendReq(req);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    return;
                }
            }
        }.start();
    }

    //微信充值
    public static boolean recharge(
        final String appid,
        final String noncestr,
        final String spackage,
        final String partnerid,
        final String sign,
        final String timestamp,
        final String prepayId)
    {
        // Copies the server-prepared order fields unchanged into a PayReq. Nothing is computed
        // here, so sign must already match the other values. A true return means only that the
        // send thread started; the payment outcome arrives through didRecharge.
        Log.e("wx", "recharge");
        if(!iwxapi.isWXAppInstalled())
        {
            ((AppActivity)AppActivity.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppActivity.getContext(), "没有安装微信", Toast.LENGTH_LONG).show();
                }
            });
            return false;
        }

        new Thread()
        {
            public void run()
            {
                PayReq req = new PayReq();
                req.appId = appid;
                req.partnerId = partnerid;
                req.prepayId = prepayId;
                req.nonceStr = noncestr;
                req.timeStamp = timestamp;
                req.packageValue = spackage;
                req.sign = sign;
                iwxapi.sendReq(req);
            }
        }.start();
        return true;
    }

    public static void didRecharge(final BaseResp ret)
    {
        // Reads errCode right away for logging, so ret must not be null. The same code is then
        // forwarded unchanged to the game on the GL thread.
        Log.e("weixin recharge", "" + ret.errCode);
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                JaveToC.payCallback(ret.errCode);
            }
        });
    }
}

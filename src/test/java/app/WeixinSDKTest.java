/*
 * Exercises WeixinSDK's login, follow, share and pay calls without a real WeChat. A test first
 * registers the package, then reads each outgoing request from the static WXAPIFactory.sentReqs
 * list. It then launches an entry activity with reply extras. Whatever reaches Lua is read back
 * from ShadowLog under the tag "lua", so assertions compare exact callback text. setUp resets the
 * static API handle and request list, because they outlive a single test in the same JVM. Image
 * cases build real PNGs, some served over a local HttpServer, to check the thumbnail sizes
 * WeixinSDK produces.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.ly.game.wxapi.WXEntryActivity;
import com.ly.game.wxapi.WXPayEntryActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

// The test plays the WeChat app: it installs com.tencent.mm, reads the requests the OpenSDK hands over
// and replies by starting the entry activities with the extras WeChat puts on its reply.
@RunWith(RobolectricTestRunner.class)
public class WeixinSDKTest {
    private AppActivity activity;
    private HttpServer server;

    @Before
    public void setUp() {
        WeixinSDK.iwxapi = null;
        WXAPIFactory.sentReqs.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        LuaOcUtil.LuaOk();
        // Idling after setup lets main-thread work queued while the activity starts run before any
        // test step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // Only tests that called serve have a server; the rest leave the field null.
        if (server != null) {
            server.stop(0);
        }
    }

    private void installWeChat() {
        // Registering just the package name is enough here for WeixinSDK to treat WeChat as
        // installed.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    // Serves the bytes on 127.0.0.1 and gives their address.
    private String serve(byte[] body) throws Exception {
        // Kept in the field so tearDown stops it. Only /pic.png is registered, so HttpServer
        // answers any other path with 404.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pic.png", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/pic.png";
    }

    private BaseReq sent() throws InterruptedException {
        // Waits up to 300 × 10 ms = 3 s and removes the oldest request. If none arrived, remove(0)
        // throws IndexOutOfBoundsException and the test fails.
        for (int i = 0; i < 300 && WXAPIFactory.sentReqs.isEmpty(); i++) {
            Thread.sleep(10);
        }
        return WXAPIFactory.sentReqs.remove(0);
    }

    private void reply(Class<? extends Activity> entry, int type, int errCode, String code) {
        // wx_reply_type selects the reply kind (1 login, 2 share, 5 pay in these tests),
        // wx_err_code the result and wx_auth_code the login code.
        Intent intent = new Intent(activity, entry).putExtra("wx_reply_type", type)
                .putExtra("wx_err_code", errCode).putExtra("wx_auth_code", code);
        // The entry activity must finish itself during setup. Idling then lets the main-thread
        // work it queued reach Lua.
        assertTrue(Robolectric.buildActivity(entry, intent).setup().get().isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> lua(String name) {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("lua")) {
            // Keeps only calls to this function and strips the name, so G_payCallback({...})
            // becomes ({...}). The list's toString gives the "[...]" form the tests compare.
            if (item.msg.startsWith(name + "(")) {
                calls.add(item.msg.substring(name.length()));
            }
        }
        return calls;
    }

    private static byte[] png(int width, int height) {
        // A solid ARGB_8888 bitmap compressed as lossless PNG decodes back to the exact width and
        // height.
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private File picture(int width, int height) throws Exception {
        // The width is in the name so pictures of different sizes don't overwrite each other in
        // the cache dir.
        File file = new File(activity.getCacheDir(), "pic" + width + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(png(width, height));
        }
        return file;
    }

    @Test
    public void loginGoesToWeChatAndOnlyTheFirstReplyReachesLua() throws Exception {
        installWeChat();
        assertTrue(WeixinSDK.login());
        SendAuth.Req req = (SendAuth.Req) sent();
        assertEquals("snsapi_userinfo", req.scope);

        reply(WXEntryActivity.class, 1, 0, "CODE1");
        // The second reply must not produce a second G_wxloginCallback; the expected list holds
        // only CODE1.
        reply(WXEntryActivity.class, 1, 0, "CODE2");
        assertEquals("[({\"result\":\"0\",\"appid\":\"" + ConfigClass.appId + "\",\"code\":\"CODE1\"})]",
                lua("G_wxloginCallback").toString());
    }

    @Test
    public void loginFailsWithoutWeChatOrWhenRefused() throws Exception {
        // Lua calls from the GL thread, which has no Looper.
        Thread gl = new Thread(() -> assertFalse(WeixinSDK.login()));
        gl.start();
        gl.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());

        installWeChat();
        assertTrue(WeixinSDK.login());
        sent();
        // A nonzero error code gives result "1" with no appid or code.
        reply(WXEntryActivity.class, 1, -4, null);
        assertEquals("[({\"result\":\"1\"})]", lua("G_wxloginCallback").toString());
    }

    @Test
    public void followSendsTheProfileRequest() throws Exception {
        installWeChat();
        WeixinSDK.guanzhuGZH();
        assertEquals(ConfigClass.gzhID, ((JumpToBizProfile.Req) sent()).toUserName);
    }

    @Test
    public void shareImageSendsThePictureWithAThumbnailAndReportsSuccess() throws Exception {
        installWeChat();
        // The first argument true selects WXSceneTimeline, as the assertion below shows.
        WeixinSDK.shareImage(true, "", picture(400, 300).getPath(), true);
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(req.transaction.startsWith("img"));
        assertNotNull(((WXImageObject) req.message.mediaObject).imageData);
        Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
        // Scaling keeps the aspect ratio at a 150-pixel width: 300 × 150 / 400 = 112.5, which
        // becomes 113.
        assertEquals(150, thumb.getWidth());
        assertEquals(113, thumb.getHeight());

        reply(WXEntryActivity.class, 2, 0, null);
        assertEquals("[()]", lua("G_shareSuccess").toString());
    }

    // An icon that already has the thumbnail size: Bitmap.createScaledBitmap gives back the icon itself
    // (as Android does, here only with native graphics), which was recycled, and the share was dropped.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareSendsAWebPageWithA150Thumbnail() throws Exception {
        installWeChat();
        // The title and description are joined with a newline into the message title, and the link
        // becomes the webpage URL.
        WeixinSDK.share(true, serve(png(150, 150)), "Title", "Desc", "https://example.invalid/x");
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("Title\nDesc", req.message.title);
        assertEquals("https://example.invalid/x", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
        assertEquals(150, thumb.getWidth());
        assertEquals(150, thumb.getHeight());
    }

    // The toast was made on the share's worker thread, which has no looper: it threw and nothing showed.
    @Test
    public void shareImageOfAMissingPictureShowsTheToast() throws Exception {
        installWeChat();
        // The empty server only supplies a live port. Swapping the path makes the request hit an
        // unregistered context, so loading the picture fails.
        WeixinSDK.shareImage(false, "", serve(new byte[0]).replace("pic.png", "missing.png"), true);
        for (int i = 0; i < 300 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            // The toast only appears once queued main-thread work runs, so the looper is idled on
            // every pass.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("加载图标或分享图失败", ShadowToast.getTextOfLatestToast());
        // A failed image load sends no request to WeChat.
        assertTrue(WXAPIFactory.sentReqs.isEmpty());
    }

    @Test
    public void shareMiniProgramWithACoverFromTheServer() throws Exception {
        installWeChat();
        // Here true with scene 0 gives WXSceneSession. The 200×160 cover keeps its 200-pixel width
        // in thumbData.
        WeixinSDK.sharexcx(true, 0, "gh_1", "T", "D", "https://example.invalid/", "pages/index", serve(png(200, 160)));
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent();
        WXMiniProgramObject mini = (WXMiniProgramObject) req.message.mediaObject;
        assertEquals("gh_1", mini.userName);
        assertEquals("pages/index", mini.path);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(200, BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length).getWidth());
    }

    @Test
    public void rechargeSendsThePayRequestAndWeChatsReplyReachesLua() throws Exception {
        installWeChat();
        // The arguments land in order in appId, nonceStr, packageValue, partnerId, sign, timeStamp
        // and prepayId.
        assertTrue(WeixinSDK.recharge("wxa", "nonce", "Sign=WXPay", "partner", "sig", "1700000000", "prepay"));
        PayReq req = (PayReq) sent();
        assertArrayEquals(new String[] {"wxa", "nonce", "Sign=WXPay", "partner", "sig", "1700000000", "prepay"},
                new String[] {req.appId, req.nonceStr, req.packageValue, req.partnerId, req.sign, req.timeStamp,
                        req.prepayId});

        reply(WXPayEntryActivity.class, 5, -2, null);
        // The pay callback carries errCode as a JSON number, unlike the login result, which is a
        // string.
        assertEquals("[({\"result\":-2})]", lua("G_payCallback").toString());
    }
}

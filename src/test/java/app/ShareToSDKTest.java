/*
 * Drives LuaOcUtil's Shared*ToSDK calls for the "qq" and "dingding" targets and checks what
 * reaches each SDK. That is the Bundle recorded as Tencent.sLastShareParams, the intents the
 * activity starts, and the requests collected in DDShareApiFactory.sSentReqs. A QQ reply is fed
 * back as an activity result: success reaches Lua as G_shareSuccess, while cancel and failure show
 * toasts. Image shares write a JPEG at a fixed path and send that path. A missing app or a picture
 * that can't load ends in a toast.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.message.DDImageMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDTextMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.tencent.tauth.Tencent;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareToSDKTest {
	/**
	 * Built fresh after the SDK singletons are cleared, so this test's activity is the one they
	 * bind to.
	 */
	private AppActivity activity;

	@Before
	public void setUp() throws Exception {
		// QQSDK and DingDingSDK keep the activity of their first call; each test starts a new one.
		for (Class<?> c : new Class<?>[] {QQSDK.class, DingDingSDK.class}) {
			// The field is private, so it is opened up before being set; passing null as the
			// target works because the field is static.
			java.lang.reflect.Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		// Leftover requests from an earlier test would break the one-request check in
		// sentToDingTalk.
		DDShareApiFactory.sSentReqs.clear();
		activity = Robolectric.buildActivity(AppActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		// LuaOk sets up the share SDKs and lets callbacks such as G_shareSuccess through to Lua.
		LuaOcUtil.LuaOk();
	}

	/**
	 * Registers just a PackageInfo under that name, which is all these tests use to mark an app as
	 * present.
	 */
	private void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	/**
	 * Writes an 8x8 PNG into the cache dir as the share source. It also makes sure /mnt/sdcard
	 * exists and holds no old wolf_tmp.jpg, so the later length checks prove that the share wrote
	 * the file.
	 */
	private String picture() throws Exception {
		File file = new File(activity.getCacheDir(), "pic.png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		new File("/mnt/sdcard").mkdirs();
		new File("/mnt/sdcard/wolf_tmp.jpg").delete();
		return file.getPath();
	}

	private DDMediaMessage sentToDingTalk() throws InterruptedException {
		// Waits up to 100 × 50 ms = 5 seconds for the first request to arrive, then requires
		// exactly one.
		for (int i = 0; i < 100 && DDShareApiFactory.sSentReqs.isEmpty(); i++) {
			Thread.sleep(50);
		}
		assertEquals(1, DDShareApiFactory.sSentReqs.size());
		return DDShareApiFactory.sSentReqs.get(0).mMediaMessage;
	}

	@Test
	public void qqLinkShareSendsTheLinkAndQQsOkReachesLua() {
		install("com.tencent.mobileqq");
		LuaOcUtil.SharedLinkToSDK("qq", "http://127.0.0.1/icon.png", "Title", "Summary", "http://127.0.0.1/room", "");

		Bundle p = Tencent.sLastShareParams;
		// Link shares are expected with req_type 1, and the image share below with 5.
		assertEquals(1, p.getInt("req_type"));
		assertEquals("Title", p.getString("title"));
		assertEquals("Summary", p.getString("summary"));
		assertEquals("http://127.0.0.1/room", p.getString("targetUrl"));
		assertEquals("http://127.0.0.1/icon.png", p.getString("imageUrl"));
		// The share is expected to start a QQ activity for a result, so its intent can be answered
		// below.
		ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.tencent.mobileqq", sent.intent.getComponent().getPackageName());

		shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, new Intent());
		// The looper is idled so that the callback queued on it is logged before the "lua" log is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("G_shareSuccess()", ShadowLog.getLogsForTag("lua").get(0).msg);

		LuaOcUtil.SharedLinkToSDK("qq", "icon.png", "Title", "Summary", "http://127.0.0.1/room", "");
		// With the bare name icon.png in place of a full URL, no imageUrl key is sent at all.
		assertFalse(Tencent.sLastShareParams.containsKey("imageUrl"));
	}

	@Test
	public void qqCancelAndErrorShowToasts() {
		install("com.tencent.mobileqq");
		LuaOcUtil.SharedLinkToSDK("qq", "http://127.0.0.1/icon.png", "T", "S", "http://127.0.0.1/room", "");
		Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
		// A cancelled reply with no data intent gives the cancel toast.
		shadowOf(activity).receiveResult(sent, Activity.RESULT_CANCELED, null);
		assertEquals("分享取消", ShadowToast.getTextOfLatestToast());

		// With QQ removed, the share gives the failure toast at once, and even after the looper
		// runs nothing has reached Lua.
		shadowOf(activity.getPackageManager()).deletePackage("com.tencent.mobileqq");
		LuaOcUtil.SharedLinkToSDK("qq", "http://127.0.0.1/icon.png", "T", "S", "http://127.0.0.1/room", "");
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowLog.getLogsForTag("lua").isEmpty());
	}

	@Test
	public void qqTextShareStartsQQsSendIntent() {
		// No install is needed here: text goes out as an ACTION_SEND intent aimed straight at the
		// QQ package.
		LuaOcUtil.SharedTextToSDK("qq", "hello");

		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.tencent.mobileqq", sent.getComponent().getPackageName());
		assertEquals("hello", sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void qqImageShareWritesTheJpegAndSendsItsPath() throws Exception {
		install("com.tencent.mobileqq");
		LuaOcUtil.SharedImageToSDK("qq", picture(), true);

		Bundle p = Tencent.sLastShareParams;
		assertEquals(5, p.getInt("req_type"));
		// The picture is re-encoded to this fixed path whatever its source, and the non-empty file
		// shows it was written.
		assertEquals("/mnt/sdcard/wolf_tmp.jpg", p.getString("imageLocalUrl"));
		assertTrue(new File("/mnt/sdcard/wolf_tmp.jpg").length() > 0);

		// A picture that can't be loaded shows the toast; Lua calls from the GL thread, which has
		// no Looper.
		Thread gl = new Thread(() -> LuaOcUtil.SharedImageToSDK("qq", "http://127.0.0.1:1/missing.png", true));
		gl.start();
		gl.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("加载分享图失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dingTalkSharesSendTheirMessages() throws Exception {
		install("com.alibaba.android.rimet");
		LuaOcUtil.SharedTextToSDK("dingding", "hello");
		assertEquals("hello", ((DDTextMessage) sentToDingTalk().mMediaObject).mText);

		// Cleared between shares so that each sentToDingTalk call sees only its own request.
		DDShareApiFactory.sSentReqs.clear();
		LuaOcUtil.SharedLinkToSDK("dingding", "http://127.0.0.1/icon.png", "Title", "Summary", "http://127.0.0.1/room", "");
		DDMediaMessage link = sentToDingTalk();
		assertEquals("http://127.0.0.1/room", ((DDWebpageMessage) link.mMediaObject).mUrl);
		assertEquals("Title", link.mTitle);
		assertEquals("Summary", link.mContent);
		// The room link becomes the webpage URL, the title and summary become the message title
		// and content, and the icon URL becomes the thumbnail URL.
		assertEquals("http://127.0.0.1/icon.png", link.mThumbUrl);

		DDShareApiFactory.sSentReqs.clear();
		LuaOcUtil.SharedImageToSDK("dingding", picture(), false);
		assertEquals("/mnt/sdcard/wolf_tmp.jpg", ((DDImageMessage) sentToDingTalk().mMediaObject).mImagePath);
		assertTrue(new File("/mnt/sdcard/wolf_tmp.jpg").length() > 0);
	}

	@Test
	public void dingTalkLinkAndImageShowTheToastWithoutDingTalk() throws Exception {
		// Without the DingTalk package, the link share shows the not-installed toast straight
		// away.
		LuaOcUtil.SharedLinkToSDK("dingding", "http://127.0.0.1/icon.png", "T", "S", "http://127.0.0.1/room", "");
		assertEquals("没有安装最新版本钉钉", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// Lua calls from the GL thread, which has no Looper.
		String picture = picture();
		Thread gl = new Thread(() -> LuaOcUtil.SharedImageToSDK("dingding", picture, false));
		gl.start();
		gl.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("没有安装最新版本钉钉", ShadowToast.getTextOfLatestToast());
		// The 200 ms wait gives any late send the chance to show up before the test asserts that
		// nothing was sent.
		Thread.sleep(200);
		assertTrue(DDShareApiFactory.sSentReqs.isEmpty());
	}
}

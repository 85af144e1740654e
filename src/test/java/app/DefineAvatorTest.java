/*
 * Robolectric tests of the custom avatar flow. LuaOcUtil.CustomFace starts DefineAvator, which
 * asks the album (ACTION_PICK) or the camera (ACTION_IMAGE_CAPTURE) for a picture, uploads it as
 * multipart form data to a local HttpServer, and reports through G_CustomFaceCallback. customFace
 * drives the start, answer returns the picker's result, and luaAnswer polls the "lua" log. The
 * server stores the method, content type and body in received and replies with status, so a test
 * can force a failed upload.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DefineAvatorTest {
	private HttpServer server;
	/**
	 * These fields are volatile because the server's handler thread writes them and the test
	 * thread reads them.
	 */
	private volatile String received = "";
	private volatile int status = 200;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which customFace reads back for the URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/upload", exchange -> {
			received = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			byte[] answer = "{\"ret\":0,\"faceid\":3,\"customid\":7}".getBytes(StandardCharsets.UTF_8);
			// The success body goes out even with status 500, and the failure test shows the error
			// answer follows the status, not the body.
			exchange.sendResponseHeaders(status, answer.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(answer);
			}
		});
		server.start();
		Robolectric.buildActivity(AppActivity.class).setup();
		LuaOcUtil.g_luaok = true;
		// Clears the start-up log lines so luaAnswer sees only this test's callback.
		ShadowLog.clear();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	// CustomFace as the game calls it; returns the started DefineAvator and the pick it asked for
	private DefineAvator customFace(boolean camera, String expectedAction) {
		// 42 and "sess-9" come back as the userId and SessionID form fields that the album test
		// checks.
		LuaOcUtil.CustomFace(camera, 42, "sess-9", "http://127.0.0.1:" + server.getAddress().getPort() + "/upload");
		// Runs what CustomFace posted to the main looper, so the start of DefineAvator is recorded
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf((Activity) AppActivity.getContext()).getNextStartedActivity();
		assertEquals(DefineAvator.class.getName(), intent.getComponent().getClassName());
		DefineAvator avator = Robolectric.buildActivity(DefineAvator.class, intent).setup().get();
		assertEquals(expectedAction, shadowOf(avator).peekNextStartedActivityForResult().intent.getAction());
		return avator;
	}

	private void answer(DefineAvator avator, int resultCode, Intent data) {
		// receiveResult needs the intent DefineAvator started for result, so the pending intent is
		// taken from its queue.
		shadowOf(avator).receiveResult(shadowOf(avator).getNextStartedActivityForResult().intent, resultCode, data);
	}

	// waits for the upload thread; the answer counts once DefineAvator has finished too
	private String luaAnswer(DefineAvator avator) throws Exception {
		// 200 rounds of 25 ms give the upload thread about five seconds.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("lua")) {
				// Example: a callback logged while DefineAvator is still open is skipped until a
				// later round finds the activity finishing.
				if (item.msg.startsWith("G_CustomFaceCallback(") && avator.isFinishing()) {
					return item.msg;
				}
			}
			Thread.sleep(25);
		}
		return "none";
	}

	@Test
	public void albumPictureIsUploadedAndTheIdsReachLua() throws Exception {
		DefineAvator avator = customFace(false, Intent.ACTION_PICK);
		File picture = File.createTempFile("face", ".jpg");
		Files.write(picture.toPath(), "JPEG-BYTES-123".getBytes(StandardCharsets.UTF_8));
		answer(avator, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		assertEquals("G_CustomFaceCallback({\"ret\":0,\"faceid\":3,\"customid\":7})", luaAnswer(avator));
		assertTrue(received, received.startsWith("POST multipart/form-data; boundary="));
		// Each form field is a part whose name header is followed by a blank line, the value, and
		// CRLF.
		assertTrue(received, received.contains("name=\"userId\"\r\n\r\n42\r\n"));
		assertTrue(received, received.contains("name=\"SessionID\"\r\n\r\nsess-9\r\n"));
		assertTrue(received, received.contains("Content-Type: image/jpeg\r\n\r\nJPEG-BYTES-123\r\n"));
	}

	@Test
	public void cameraPictureIsUploaded() throws Exception {
		DefineAvator avator = customFace(true, MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera answer carries a bitmap in the "data" extra, here an 8 by 8 one.
		Intent data = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		answer(avator, Activity.RESULT_OK, data);

		assertEquals("G_CustomFaceCallback({\"ret\":0,\"faceid\":3,\"customid\":7})", luaAnswer(avator));
		// A camera bitmap has no file of its own, so it is uploaded under the name face.jpg.
		assertTrue(received, received.contains("filename=\"face.jpg\""));
	}

	@Test
	public void cancelledPickOrFailedUploadGivesAnError() throws Exception {
		DefineAvator avator = customFace(false, Intent.ACTION_PICK);
		answer(avator, Activity.RESULT_CANCELED, null);
		// A cancelled pick gives ret 1 and zero ids.
		assertEquals("G_CustomFaceCallback({\"ret\":1,\"faceid\":0,\"customid\":0})", luaAnswer(avator));

		// Clears the log so the first run's callback is not returned again for the second.
		ShadowLog.clear();
		status = 500;
		avator = customFace(true, MediaStore.ACTION_IMAGE_CAPTURE);
		answer(avator, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		assertEquals("G_CustomFaceCallback({\"ret\":1,\"faceid\":0,\"customid\":0})", luaAnswer(avator));
	}
}

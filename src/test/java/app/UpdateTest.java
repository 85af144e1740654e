/*
 * Runs the update download under Robolectric and checks what the user would see. A local
 * HttpServer serves random bytes as an APK. The tests poll for up to 10 seconds instead of
 * expecting a result when Update.downLoadApk returns. The success test checks the saved file, the
 * installer intent and that progress reaches 100, twice in a row. The failure test points at a
 * dead port and expects an alert whose positive button kills the process and finishes the
 * activity.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;

import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	private AppActivity activity;

	@Before
	public void setUp() {
		// External storage must be marked mounted and its root created before the activity is
		// built, since update.apk is saved under it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Environment.getExternalStorageDirectory().mkdirs();
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	/**
	 * Polls 200 times at 50 ms, about 10 s, and then consumes the intent; a null result makes the
	 * caller's assertNotNull fail.
	 */
	private Intent waitForStartedActivity() throws Exception {
		for (int i = 0; i < 200 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
			Thread.sleep(50);
		}
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void downloadsTheApkAndOpensTheInstaller() throws Exception {
		final byte[] apk = new byte[50000];
		// A fixed seed gives the same 50000 bytes on every run, so a mismatch in the saved file
		// points at the download, not the data.
		new Random(8).nextBytes(apk);
		// Port 0 lets the OS choose a free port, which the URL below reads back.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/game.apk", exchange -> {
			exchange.sendResponseHeaders(200, apk.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(apk);
			}
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
		// Progress starts at 0 before any download; the last argument is the float tolerance.
		assertEquals(0, Update.getDownloadProgress(), 0);

		File saved = new File(Environment.getExternalStorageDirectory(), "BaobaoFile/update.apk");
		// a second download (the installer was left) counts from 0 again
		for (int round = 0; round < 2; round++) {
			Update.downLoadApk(url);
			Intent install = waitForStartedActivity();
			assertNotNull(install);
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals(Uri.fromFile(saved), install.getData());
			assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
			assertEquals(100, Update.getDownloadProgress(), 0);
		}
		server.stop(0);
	}

	@Test
	public void failedDownloadShowsADialogThatExits() throws Exception {
		// Nothing listens on loopback port 1 in the test JVM, so the connection fails and the
		// error dialog path runs.
		Update.downLoadApk("http://127.0.0.1:1/game.apk");
		for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(50);
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals("更新出现异常,请重新运行程序", shadowOf(dialog).getMessage().toString());

		// The kill is recorded after the click, so it is polled. The main looper is then idled so
		// queued main-thread work runs before isFinishing is checked.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 200 && !ShadowProcess.wasKilled(Process.myPid()); i++) {
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(activity.isFinishing());
	}
}

/*
 * Robolectric tests of LuaOcUtil's file jobs. copyFolder runs under ShadowAssetFolders on a whole
 * asset folder, on one asset file and on the asset root, each into a temporary folder.
 * saveIMGtoPhoto is given a red 8 by 8 PNG and is checked for a MediaStore image insert named
 * bbgame_tmp_<digits>.jpg and for a media-scanner broadcast whose file decodes. A media provider
 * whose insert returns null then checks that the background save neither crashes nor broadcasts
 * again.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

// Job 6: assets copied out for the game, and a picture saved into the gallery.
@RunWith(RobolectricTestRunner.class)
public class FilesTest {
	/**
	 * TemporaryFolder deletes these folders after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()));
	}

	@Test
	@Config(shadows = ShadowAssetFolders.class)
	public void copyFolderCopiesAnAssetTreeOrOneFile() throws Exception {
		Robolectric.buildActivity(AppActivity.class).setup();
		File tree = tmp.newFolder("tree");
		// With a folder source, its contents land directly in the target: copytest/top.txt becomes
		// tree/top.txt.
		assertTrue(LuaOcUtil.copyFolder("copytest/", tree.getPath() + "/"));
		assertEquals("top\n", read(new File(tree, "top.txt")));
		assertEquals("inner\n", read(new File(tree, "sub/inner.txt")));

		// One file keeps its asset path under the folder.
		File one = tmp.newFolder("one");
		// The parent folders exist before the call; the checks cover only the file copied at its
		// full asset path.
		new File(one, "copytest/sub").mkdirs();
		assertTrue(LuaOcUtil.copyFolder("copytest/sub/inner.txt", one.getPath()));
		assertEquals("inner\n", read(new File(one, "copytest/sub/inner.txt")));
		// Only sub sits under copytest, so top.txt was not copied along with the single file.
		assertEquals(1, new File(one, "copytest").list().length);

		// From the asset root, each entry keeps its name under the folder.
		File root = tmp.newFolder("root");
		// Example: the asset "copytest/top.txt" lands at root/copytest/top.txt.
		assertTrue(LuaOcUtil.copyFolder("", root.getPath()));
		assertEquals("top\n", read(new File(root, "copytest/top.txt")));
	}

	/**
	 * Native graphics mode makes compress and decodeFile handle real pixels, so the saved image's
	 * width can be checked.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void saveIMGtoPhotoPutsTheImageIntoTheGallery() throws Exception {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		new File("/mnt/sdcard").mkdirs();
		File png = tmp.newFile("shot.png");
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ShadowContentResolver gallery = shadowOf(activity.getContentResolver());

		LuaOcUtil.saveIMGtoPhoto(png.getPath());

		List<Intent> scans = null;
		// The save runs on another thread, so the test waits up to 300 polls of 10 ms for its scan
		// broadcast.
		for (int i = 0; i < 300; i++) {
			scans = shadowOf(activity.getApplication()).getBroadcastIntents();
			if (!scans.isEmpty()) break;
			Thread.sleep(10);
		}
		// Read after the wait so the background save has had time to insert.
		ShadowContentResolver.InsertStatement insert = gallery.getInsertStatements().get(0);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
		assertTrue(insert.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME).matches("bbgame_tmp_\\d+\\.jpg"));
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scans.get(0).getAction());
		// Decoding the scanned path shows that a real image file was written, not just a record
		// inserted.
		Bitmap saved = BitmapFactory.decodeFile(scans.get(0).getData().getPath());
		assertEquals(8, saved.getWidth());

		// A media store whose insert fails: nothing is saved, and the saving thread ends without a
		// crash.
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			@Override public boolean onCreate() { return true; }
			@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
			@Override public String getType(Uri uri) { return null; }
			@Override public Uri insert(Uri uri, ContentValues values) { return null; }
			@Override public int delete(Uri uri, String s, String[] a) { return 0; }
			@Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
		});
		List<Throwable> crashes = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Uncaught exceptions on any thread are collected here instead of being lost off the test
		// thread.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		// Threads alive before the call are noted so only the new one is joined; Thread- is the
		// default name prefix of unnamed threads.
		Set<Thread> running = Thread.getAllStackTraces().keySet();
		LuaOcUtil.saveIMGtoPhoto(png.getPath());
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!running.contains(thread) && thread.getName().startsWith("Thread-")) {
				// Waits up to three seconds so a crash in the saving thread is caught before the
				// checks.
				thread.join(3000);
			}
		}
		// The old handler is restored before the asserts, so a failing assert leaves no global
		// change behind.
		Thread.setDefaultUncaughtExceptionHandler(handler);
		assertEquals(Collections.emptyList(), crashes);
		// There is still one broadcast, the first save's, because the failed save added none.
		assertEquals(1, shadowOf(activity.getApplication()).getBroadcastIntents().size());
	}
}

package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import java.util.List;

// Job 6: assets copied out for the game, and a picture saved into the gallery.
@RunWith(RobolectricTestRunner.class)
public class FilesTest {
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
		assertTrue(LuaOcUtil.copyFolder("copytest/", tree.getPath() + "/"));
		assertEquals("top\n", read(new File(tree, "top.txt")));
		assertEquals("inner\n", read(new File(tree, "sub/inner.txt")));

		// One file keeps its asset path under the folder.
		File one = tmp.newFolder("one");
		new File(one, "copytest/sub").mkdirs();
		assertTrue(LuaOcUtil.copyFolder("copytest/sub/inner.txt", one.getPath()));
		assertEquals("inner\n", read(new File(one, "copytest/sub/inner.txt")));
		assertEquals(1, new File(one, "copytest").list().length);
	}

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
		for (int i = 0; i < 300; i++) {
			scans = shadowOf(activity.getApplication()).getBroadcastIntents();
			if (!scans.isEmpty()) break;
			Thread.sleep(10);
		}
		ShadowContentResolver.InsertStatement insert = gallery.getInsertStatements().get(0);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
		assertTrue(insert.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME).matches("bbgame_tmp_\\d+\\.jpg"));
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scans.get(0).getAction());
		Bitmap saved = BitmapFactory.decodeFile(scans.get(0).getData().getPath());
		assertEquals(8, saved.getWidth());
	}
}

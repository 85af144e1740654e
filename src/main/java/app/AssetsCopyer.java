/*
 * Copies a single file or a whole directory tree from the APK assets into a directory on disk.
 * releaseAssets normalises both paths and asks AssetManager.list whether the source has children.
 * For each child directory it creates the target folder with checkFolderExists and recurses; each
 * leaf file is streamed through writeFile.
 */
package app;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetsCopyer {

	public static void releaseAssets(Context context, String assetsFilePath,
			String saveDirPath) {
		if (TextUtils.isEmpty(saveDirPath)) {
			return;
		}
		// 去除末尾的"/"字符
		if (saveDirPath.endsWith("/")) {
			saveDirPath = saveDirPath.substring(0, saveDirPath.length() - 1);
		}

		// Empty or "/" selects the assets root, which is listed with the empty path.
		if (TextUtils.isEmpty(assetsFilePath) || assetsFilePath.equals("/")) {
			assetsFilePath = "";
		} else if (assetsFilePath.endsWith("/")) {
			assetsFilePath = assetsFilePath.substring(0,
					assetsFilePath.length() - 1);
		}
		AssetManager assetManager = context.getAssets();
		try {
			String[] fileList = assetManager.list(assetsFilePath);
			// 如果是目录
			if (fileList.length > 0) {
				for (String file : fileList) {
					String srcFilePath = file;
					// Example: assetsFilePath "data", saveDirPath "/x" and child "a.png" give
					// source "data/a.png" and target "/x/a.png". The recursion passes the target
					// as the new save directory, so the tree mirrors only the part below
					// assetsFilePath.
					String saveFilePath = saveDirPath + File.separator + srcFilePath;
					// 因为跟目录是“”空，所以跟目录下的资源路径不用加前缀
					if (!TextUtils.isEmpty(assetsFilePath)) {
						srcFilePath = assetsFilePath + File.separator
								+ srcFilePath;
					}
					String[] list = assetManager.list(srcFilePath);
					// 文件夹
					if (!TextUtils.isEmpty(srcFilePath) && list.length > 0) {
						checkFolderExists(saveFilePath);
						// 递归进去
						releaseAssets(context, srcFilePath, saveFilePath);
					}
					// 文件
					else {
						InputStream inputStream = assetManager.open(srcFilePath);
						writeFile(saveFilePath, inputStream);
					}
				}
			}
			// 如果是文件
			else {
				InputStream inputStream = assetManager.open(assetsFilePath);
				// Here the target keeps the whole asset path, so "data/a.png" saved to "/x"
				// becomes "/x/data/a.png".
				String sPath = saveDirPath + File.separator + assetsFilePath;
				writeFile(sPath, inputStream);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean writeFile(String filePath, InputStream inputStream)
			throws IOException {
		boolean writeSucc = false;
		// Try-with-resources closes both streams. A FileNotFoundException on the output path
		// returns false; other IOExceptions propagate to releaseAssets.
		try (InputStream in = inputStream; OutputStream outputStream = new FileOutputStream(filePath)) {
			byte[] buffer = new byte[4112];
			int length = -1;
			while ((length = in.read(buffer)) != -1) {
				outputStream.write(buffer, 0, length);
			}
			outputStream.flush();
			writeSucc = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return writeSucc;

	}

	private static void checkFolderExists(String dirPath) {
		File file = new File(dirPath);
		// This reduces to creating the directory chain unless a directory already exists there.
		if (file.exists() && !file.isDirectory() || !file.exists()) {
			file.mkdirs();
		}
	}

}

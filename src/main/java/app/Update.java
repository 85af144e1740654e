/*
 * Downloads an APK update over HTTP to external storage and hands it to the system installer,
 * exposing progress through two static counters. downLoadApk starts a background thread that calls
 * getFileFromServer, waits one second and then calls installApk. Any exception instead shows an
 * error dialog whose button exits the app. getFileFromServer resets both counters for each
 * download, and getDownloadProgress turns them into a percentage that other threads can poll.
 */
package app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cocos2dx.cpp.AppActivity;

public class Update {
    /**
     * Bytes written so far. The download thread updates it and getDownloadProgress reads it.
     */
    public static int curTotal = 0;
    /**
     * The response's content length, which is -1 when the server sends none. It stays 0 until a
     * download starts.
     */
    public static int MaxTotal = 0;

    public static float getDownloadProgress() {
        // The zero check avoids dividing before any download. Example: 512000 of 1024000 bytes
        // gives 0.5 * 100 = 50.0.
        if (Update.MaxTotal == 0)
            return 0;

        return (float)Update.curTotal / Update.MaxTotal * 100;
    }
    public static void downLoadApk(final String url) {
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = getFileFromServer(url, UpdateAPKSaveFileName);
                    sleep(1000);
                    installApk(file);
                } catch (Exception e) {
                    // The worker thread has no Looper of its own, so one is prepared before the
                    // dialog is built. loop() then keeps this thread serving the dialog.
                    Looper.prepare();
                    AlertDialog.Builder builder = new AlertDialog.Builder(AppActivity.getContext());
                    builder.setTitle("错误");
                    builder.setMessage("更新出现异常,请重新运行程序");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppActivity.safeExitApp();
                        }
                    });
                    builder.show();
                    Looper.loop();
                }
            };
        }.start();
    }
    public static final String UpdateAPKSaveFileName = "update.apk";

    protected static void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The file Uri points the installer at the downloaded path, with the APK MIME type.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        AppActivity.getContext().startActivity(intent);
    }

    public static File getFileFromServer(String path, String fileName) throws Exception {
        // Returns null when external storage is not mounted; downLoadApk then passes that null on
        // to installApk.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String updatePath = Environment.getExternalStorageDirectory() + "/BaobaoFile/";
            File updateDir = new File(updatePath);
            if (!updateDir.exists()) {
                // mkdir creates only the last directory level.
                updateDir.mkdir();
            }

            File file = new File(updatePath + fileName);

            // Any earlier download is deleted so the new file starts empty.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();

            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // The 5000 ms limit covers connecting only.
            conn.setConnectTimeout(5000);
            curTotal = 0;
            MaxTotal = conn.getContentLength();
            InputStream is = conn.getInputStream();

            FileOutputStream fos = new FileOutputStream(file);

            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];

            int len;

            // Copies in 1024-byte chunks and adds each chunk's length to curTotal, so progress
            // advances while the loop runs.
            while((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                curTotal += len;
            }

            fos.close();
            bis.close();
            is.close();
            return file;
        }
        else {
            return null;
        }
    }
}

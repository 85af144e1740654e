/*
 * Picks a picture for a custom avatar and uploads it. The launching intent's extras give the
 * upload URL, the user id, the session id, and a "type": "takeCamera" opens the camera, and
 * anything else opens the image gallery. The returned picture is read and uploaded on a worker
 * thread as a multipart POST. The server's JSON fields ret, faceid and customid are then passed to
 * JaveToC.CustomFaceCallback on the GL thread, and the activity finishes. A cancel, or any
 * failure, reports ret 1 with both ids 0.
 */
package app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

//自定义头像: 拍照或从相册选图, 上传后把结果回调给Lua
public class DefineAvator extends Activity {
	/**
	 * Request codes tell onActivityResult which decoder to use: the camera thumbnail or the
	 * gallery content URI.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_ALBUM = 2;
	/**
	 * Separates the parts of the multipart body, and is named in the Content-Type header.
	 */
	private static final String BOUNDARY = "----BaobaoAvatarBoundary";

	private String mUrl;
	private String mUserId;
	private String mSessionID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mUrl = intent.getStringExtra("url");
		mUserId = intent.getStringExtra("userId");
		mSessionID = intent.getStringExtra("SessionID");
		// A recreated activity does not launch a second picker, because the first request's result
		// still arrives in onActivityResult.
		if (savedInstanceState != null) {
			return;
		}
		if ("takeCamera".equals(intent.getStringExtra("type"))) {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
		} else {
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
					REQUEST_ALBUM);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			Log.e("baobaogame", "CustomFace cancelled");
			report(1, 0, 0);
			return;
		}
		// 读图和上传都不在UI线程
		new Thread() {
			@Override
			public void run() {
				// These defaults are what gets reported when any step below throws, including a
				// reply that lacks "ret".
				int ret = 1, faceId = 0, customId = 0;
				try {
					byte[] picture = requestCode == REQUEST_CAMERA ? cameraPicture(data) : albumPicture(data);
					JSONObject json = new JSONObject(upload(picture));
					ret = json.getInt("ret");
					faceId = json.optInt("faceid");
					// optInt gives 0 when faceid or customid is absent.
					customId = json.optInt("customid");
				} catch (Exception e) {
					Log.e("baobaogame", "CustomFace upload failed: " + e);
				}
				report(ret, faceId, customId);
			}
		}.start();
	}

	private byte[] cameraPicture(Intent data) {
		// 没有指定输出文件时, 相机在"data"里返回缩略图
		Bitmap bitmap = (Bitmap) data.getExtras().get("data");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		return baos.toByteArray();
	}

	private byte[] albumPicture(Intent data) throws Exception {
		InputStream is = getContentResolver().openInputStream(data.getData());
		byte[] picture = readAll(is);
		is.close();
		return picture;
	}

	//multipart表单: userId, SessionID 和图片
	private String upload(byte[] picture) throws Exception {
		// Times out after 5 s while connecting and after 10 s waiting for a read; a timeout throws
		// and is reported as ret 1.
		HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		OutputStream os = conn.getOutputStream();
		os.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"userId\"\r\n\r\n"
				+ mUserId + "\r\n--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"SessionID\"\r\n\r\n"
				+ mSessionID + "\r\n--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"face.jpg\"\r\n"
				+ "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
		os.write(picture);
		os.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		os.close();
		// A status other than 200 throws before the body is read, so the caller reports ret 1.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new Exception("HTTP " + conn.getResponseCode());
		}
		InputStream is = conn.getInputStream();
		String answer = new String(readAll(is), "UTF-8");
		is.close();
		conn.disconnect();
		return answer;
	}

	/**
	 * Copies the stream in 1 KB chunks until read returns -1; the caller closes the stream.
	 */
	private static byte[] readAll(InputStream is) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = is.read(buffer)) != -1) {
			baos.write(buffer, 0, len);
		}
		return baos.toByteArray();
	}

	/**
	 * Called from the worker thread or from the UI thread. The Lua callback goes to the GL thread,
	 * while finish goes to the UI thread.
	 */
	private void report(final int ret, final int faceId, final int customId) {
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				JaveToC.CustomFaceCallback(ret, faceId, customId);
			}
		});
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
	}
}

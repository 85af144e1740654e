/*
 * Shares images, text and web links to DingTalk through its share library. getInstance records the
 * activity only on the first call. CreateDDShareApi must run before any share method, because
 * every one of them calls the static iddShareApi it creates. The image and link methods first
 * check that DingTalk is installed and supports the API, showing a toast on the UI thread if not.
 * They then send from a new background thread.
 */
package app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.DDImageMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDTextMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.cocos2dx.cpp.AppActivity;

public class DingDingSDK {
	private static DingDingSDK instance;
	private static Activity mContext;
	private static IDDShareApi iddShareApi;
	/**
	 * Not synchronized; the activity passed on any later call is ignored.
	 */
	public static DingDingSDK getInstance(Activity context) {
		if (instance == null) {
			instance = new DingDingSDK();
			mContext = context;
		}
		return instance;
	}

	public void CreateDDShareApi() {
		iddShareApi = DDShareApiFactory.createDDShareApi(mContext, ConfigClass.DDAppId, false);
	}

	//钉钉分享图片
	public static void shareImage(final String imageUrl,final boolean bWeb) {
		boolean bInstalled = iddShareApi.isDDAppInstalled();
		boolean isDDSupportAPI = iddShareApi.isDDSupportAPI();
		if (!bInstalled || !isDDSupportAPI) {
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(AppActivity.getContext(), "没有安装最新版本钉钉", Toast.LENGTH_LONG).show();
				}
			});
			return;
		}
		new Thread(){

			public void run() { 
				Bitmap bmp;				
				// bWeb means imageUrl is fetched over the network; otherwise it is a local file
				// path, and a missing file ends the share silently.
				if (bWeb) {
		            InputStream inputStream = null;      
		            try {      
		                inputStream = new URL(imageUrl).openStream();      
		            } catch (IOException e) {      
		                e.printStackTrace();
		            }      
		            bmp = BitmapFactory.decodeStream(inputStream);
				}else {
					File file = new File(imageUrl);
					if (!file.exists()) {
						return;
					}
					try {
						// Makes the local file world-readable before decoding; a failure is only
						// printed, and decoding still goes ahead.
						Runtime.getRuntime().exec("chmod 644 " + imageUrl).waitFor();
					} catch (Exception e) {
						e.printStackTrace();
					}
					bmp = BitmapFactory.decodeFile(imageUrl);
				}
				
				// A URL that fails to open, or data that doesn't decode to a bitmap, ends the
				// share here with no message to the user.
				if (bmp == null) {
					return;
				}
				// Writes a quality-60 JPEG copy to a fixed temp path, which the message then
				// references through mImagePath. Errors here are swallowed, and the message is
				// still sent with the in-memory bitmap.
				try{
					File tmpFile = new File("/mnt/sdcard/wolf_tmp.jpg");
					tmpFile.delete();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
		            bmp.compress(Bitmap.CompressFormat.JPEG, 60, baos);
		            FileOutputStream fos = new FileOutputStream(tmpFile);
		            fos.write(baos.toByteArray());
		            fos.close();
				}catch (Exception e) {}
	        	DDImageMessage image = new DDImageMessage(bmp);
	        	image.mImagePath = "/mnt/sdcard/wolf_tmp.jpg";
				DDMediaMessage mediaMessage = new DDMediaMessage();
				mediaMessage.mMediaObject = image;
				SendMessageToDD.Req req = new SendMessageToDD.Req();
				req.mMediaMessage = mediaMessage;
				iddShareApi.sendReq(req);
			};
		}.start();
	}

	// 钉钉分享文本
	public static void shareText(String contentText) {
		// Unlike the other two share methods, this one doesn't check the DingTalk install and
		// sends on the caller's thread.
		DDTextMessage textMessage = new DDTextMessage();
		textMessage.mText = contentText;
		
		DDMediaMessage mediaMessage = new DDMediaMessage();
		mediaMessage.mMediaObject = textMessage;
		
		SendMessageToDD.Req req = new SendMessageToDD.Req();
		req.mMediaMessage = mediaMessage;
		iddShareApi.sendReq(req);
	}
	//钉钉分享链接
	public static void shareLine(final String MySharedpicUrl ,final String MySharedTitle,final String MySharedDescription,final String MySharedUrl) {
		boolean bInstalled = iddShareApi.isDDAppInstalled();
		boolean isDDSupportAPI = iddShareApi.isDDSupportAPI();
		if (!bInstalled || !isDDSupportAPI) {
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(AppActivity.getContext(), "没有安装最新版本钉钉", Toast.LENGTH_LONG).show();
				}
			});
			return;
		}
		new Thread(){

			public void run() { 
				// The webpage object carries only the link; the title, description and thumbnail
				// URL go on the media message.
				DDWebpageMessage webpageMessage = new DDWebpageMessage();
				webpageMessage.mUrl = MySharedUrl;
				DDMediaMessage mediaMessage = new DDMediaMessage();
				mediaMessage.mMediaObject = webpageMessage;
				mediaMessage.mTitle = MySharedTitle;
				mediaMessage.mContent = MySharedDescription;
				mediaMessage.mThumbUrl = MySharedpicUrl;
				
				SendMessageToDD.Req req = new SendMessageToDD.Req();
				req.mMediaMessage = mediaMessage;
				iddShareApi.sendReq(req);
			}
		}.start(); 
	}
}

/*
 * Wraps the Tencent QQ share SDK for the game. getInstance stores the host Activity once,
 * CreateQQShareApi builds the shared Tencent client from ConfigClass.QQAppId, and the static share
 * methods build request Bundles and post the SDK calls onto that Activity's UI thread. Every SDK
 * share reports to the single qqShareListener, which shows a toast on cancel or error and forwards
 * success to JaveToC.shareSuccess on the Cocos2d-x GL thread. getInstance and CreateQQShareApi
 * must both run before any share, because mContext and mTencent are read without null checks, and
 * onActivityResult must be forwarded from the Activity so the SDK can deliver results.
 */
package app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class QQSDK {
    private static QQSDK instance;
    /**
     * Set only on the first getInstance call; later calls with another Activity leave it
     * unchanged, so every share targets the first Activity.
     */
    private static Activity mContext;
    /**
     * Null until CreateQQShareApi runs.
     */
    public static Tencent mTencent;

    /**
     * One listener serves every shareToQQ call and onActivityResult, so link and image shares
     * report through the same cancel, complete and error handlers.
     */
    static IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            Toast.makeText(AppActivity.getContext() ,
                    "分享取消", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onComplete(Object response) {
            // Success is posted to the GL thread so that JaveToC.shareSuccess runs on the
            // Cocos2d-x engine thread rather than on the SDK callback thread.
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    JaveToC.shareSuccess();
                }
            });
        }
        @Override
        public void onError(UiError e) {
            Toast.makeText(AppActivity.getContext() ,
                    "分享失败", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * The null check and assignment are not synchronized, so they assume calls from a single
     * thread.
     */
    public static QQSDK getInstance(Activity context) {
        if (instance == null) {
            instance = new QQSDK();
            mContext = context;
        }
        return instance;
    }

    public void CreateQQShareApi(){
        mTencent = Tencent.createInstance(ConfigClass.QQAppId, mContext);
    }

    /**
     * Share type 1 sends a link card with title, summary and target URL. The icon is attached only
     * when iconUrl starts with "http", so a local path gives a card without an image, and a null
     * iconUrl throws inside the UI runnable.
     */
    public static void shareLine(String iconUrl,String MySharedTitle,String MySharedDescription,String MySharedUrl) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle params = new Bundle();
                Log.e("AppActivity", "~~~~~~~~22344~~~~~~~~~~~~~~~~~~~~~~~onCreate");
                params.putInt("req_type", 1);
                params.putString("title", MySharedTitle);
                params.putString("summary", MySharedDescription);
                params.putString("targetUrl", MySharedUrl);
                if(iconUrl.startsWith("http")) {
                    params.putString("imageUrl", iconUrl);
                }
                params.putString("appName", "宝宝游戏");
                mTencent.shareToQQ(mContext, params, qqShareListener);
            }
        });
    }

    /**
     * Share type 5 sends a local image: the bitmap is loaded by Util.loadImageToBitmap,
     * recompressed as JPEG at quality 85 into a fixed file, and that file's absolute path is
     * passed as imageLocalUrl. Loading and writing run on the calling thread; only the toast and
     * the SDK call are posted to the UI thread.
     */
    public static void shareImage(String strImage, boolean isImage) {
        final Bundle params = new Bundle();
        Log.e("AppActivity", "~~~~~~~~22344~~~~~~~~~~~~~~~~~~~~~~~onCreate");
        params.putInt("req_type", 5);
        Bitmap bmp= Util.loadImageToBitmap(AppActivity.getContext(),strImage);
        // When the image cannot be loaded the user sees a long toast and nothing is shared.
        if(null == bmp){
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppActivity.getContext() ,
                            "加载分享图失败", Toast.LENGTH_LONG).show();
                }
            });
            return;
        }

        File fileToSave=null;
        try
        {
            fileToSave = new File("/mnt/sdcard/wolf_tmp.jpg");
            // The earlier temp file is deleted first so each share writes a fresh copy; the result
            // of delete is ignored, so a missing file is fine.
            fileToSave.delete();
            // Compressing into memory first lets the file be written in one call inside
            // try-with-resources, which closes the stream even if the write fails.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 85, baos);
            try (FileOutputStream fos = new FileOutputStream(fileToSave)) {
                fos.write(baos.toByteArray());
            }

        }
        catch(Exception e)
        {
            // Any failure while writing clears fileToSave, so the check below ends the share
            // silently with no toast.
            fileToSave=null;
        }
        if (fileToSave == null) {
            return;
        }
        params.putString("imageLocalUrl", fileToSave.getAbsolutePath());
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQQ( mContext, params, qqShareListener );
            }
        });

    }

    /**
     * Sends plain text through an ACTION_SEND intent aimed directly at the JumpActivity component
     * of the com.tencent.mobileqq package, so no chooser appears. The text is used as both subject
     * and body, and startActivity throws ActivityNotFoundException if that component is absent.
     */
    public static void shareText(String text) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent textIntent = new Intent(Intent.ACTION_SEND);
                textIntent.setType("text/plain");
                textIntent.putExtra(Intent.EXTRA_SUBJECT, text);
                textIntent.putExtra(Intent.EXTRA_TEXT, text);
                textIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName comp = new ComponentName("com.tencent.mobileqq","com.tencent.mobileqq.activity.JumpActivity");
                textIntent.setComponent(comp);
                mContext.startActivity(textIntent);
            }
        });
    }

    /**
     * Must be called from the host Activity's onActivityResult so the SDK can parse the returned
     * data and invoke qqShareListener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, QQSDK.qqShareListener);
    }
}

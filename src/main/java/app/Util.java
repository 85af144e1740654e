package app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

// Picture helpers for the share SDKs: loading a picture, WeChat thumbnails and bitmap bytes.
public class Util {
    // WeChat refuses thumbnails larger than 32 KB.
    static final int WX_THUMB_LIMIT = 32 * 1024;

    // An http(s) address is downloaded, anything else is read as a file; null when it can't be loaded.
    public static Bitmap loadImageToBitmap(Context context, String path) {
        try {
            if (path.startsWith("http://") || path.startsWith("https://")) {
                InputStream in = new URL(path).openStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            }
            return BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            Log.e("Util", "loadImageToBitmap " + path, e);
            return null;
        }
    }

    // maxBytes 0 means WeChat's own limit.
    public static byte[] thumbWithImage(String path, int maxBytes) {
        return thumb(BitmapFactory.decodeFile(path), maxBytes);
    }

    public static byte[] thumbWithImageInputStream(InputStream in, int maxBytes) throws IOException {
        try {
            return thumb(BitmapFactory.decodeStream(in), maxBytes);
        } finally {
            in.close();
        }
    }

    // Scales the picture to fit a WX_THUMB_SIZE square and lowers the JPEG quality until it fits maxBytes.
    private static byte[] thumb(Bitmap bmp, int maxBytes) {
        if (bmp == null) {
            return null;
        }
        float scale = Math.min(1f, (float) WeixinSDK.WX_THUMB_SIZE / Math.max(bmp.getWidth(), bmp.getHeight()));
        Bitmap thumb = Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.getWidth() * scale)),
                Math.max(1, Math.round(bmp.getHeight() * scale)), true);
        if (thumb != bmp) {
            bmp.recycle();
        }
        int limit = (maxBytes > 0) ? maxBytes : WX_THUMB_LIMIT;
        int quality = 90;
        byte[] data = bmpToByteArray(thumb, false, quality);
        while (data.length > limit && quality > 10) {
            quality -= 10;
            data = bmpToByteArray(thumb, false, quality);
        }
        thumb.recycle();
        return data;
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle, int quality) {
        return compress(bmp, Bitmap.CompressFormat.JPEG, needRecycle, quality);
    }

    // PNG keeps the alpha channel of an ARGB_8888 picture.
    public static byte[] bmpToByteArrayARGB8888(Bitmap bmp, boolean needRecycle, int quality) {
        return compress(bmp, Bitmap.CompressFormat.PNG, needRecycle, quality);
    }

    private static byte[] compress(Bitmap bmp, Bitmap.CompressFormat format, boolean needRecycle, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(format, quality, out);
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }
}

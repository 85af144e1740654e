// Stand-in for the JD ad SDK's JADNativeWidget: the logos are small solid-colour bitmaps, the shake and swipe
// animation views plain placeholder views.
package com.jd.ad.sdk.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

public class JADNativeWidget {
    public static Bitmap getLogo(Context context) {
        return bitmap(Color.GRAY);
    }

    public static Bitmap getJDLogo(Context context) {
        return bitmap(Color.RED);
    }

    public static View getShakeAnimationView(Context context) {
        return new View(context);
    }

    public static View getSwipeAnimationView(Context context) {
        return new View(context);
    }

    private static Bitmap bitmap(int color) {
        Bitmap bitmap = Bitmap.createBitmap(32, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }
}

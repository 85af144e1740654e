/*
 * Shows an AnyThink banner ad over the Cocos2d-x view and reports its lifecycle to native code.
 * getInstance stores the Activity once. On first use, TopOnBannerADPlay creates the banner through
 * TopOnBannerADLoad, which adds an ATBannerView to Cocos2dxWebViewHelper.sLayout at the bottom
 * centre of the screen and installs a listener; it then loads an ad. Each listener event is posted
 * to the GL thread as a code for JaveToC.TopOnBannerAdCallBack: 1 loaded, 2 failed, 3 shown, 4
 * clicked, 5 closed, 6 auto-refreshed, 7 auto-refresh failed. TopOnBannerADClose only hides the
 * view, so a later play reuses it.
 */
package app;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerExListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxWebViewHelper;

public class TopOnBannerAD {
    private static TopOnBannerAD instance;
    /**
     * Must be set through getInstance before any load, because the ATBannerView and the display
     * metrics are both taken from it.
     */
    private static Activity mContext;

    /**
     * Points at the web view helper's shared layout; the banner is added there rather than to a
     * layout of its own.
     */
    private static FrameLayout mBannerContainer;
    /**
     * Null until the first TopOnBannerADLoad. TopOnBannerADPlay uses it to choose between creating
     * the view and reusing it, and TopOnBannerADClose requires it to be set.
     */
    private static ATBannerView mBannerView;
    public static TopOnBannerAD getInstance(Activity context) {
        if (instance == null) {
            instance = new TopOnBannerAD();
            mContext = context;
        }
        return instance;
    }

    /**
     * Builds a new banner view and adds it to the container on every call. Called directly twice,
     * it leaves two views in the layout, and only the last one can be reached through mBannerView.
     */
    public static void TopOnBannerADLoad(String placementId, int iWidth, int iHeight) {
        mBannerContainer = Cocos2dxWebViewHelper.sLayout;
        mBannerView = new ATBannerView(mContext);
        mBannerView.setPlacementId(placementId);

        // iWidth and iHeight are pixel sizes, used both for the layout params and for the position
        // computed below.
        mBannerContainer.addView(mBannerView, new FrameLayout.LayoutParams(iWidth, iHeight));

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

        // 获取屏幕宽度
        int screenWidth = dm.widthPixels;

        // 获取屏幕高度
        int screenHeight = dm.heightPixels;

        // The view is placed by absolute X and Y rather than by gravity. For a 1080x1920 screen
        // and a 640x100 banner, posY = 1920 - 100 = 1820 and posX = 540 - 320 = 220, which puts it
        // flush with the bottom edge and centred. Integer division happens before the float
        // conversion, so odd sizes round down.
        float posY = screenHeight - iHeight; // 底部
        float posX = screenWidth/2 - iWidth/2; // 中间


        mBannerView.setX( posX );
        mBannerView.setY( posY);

        // Each callback is posted to the GL thread so native code receives it on the engine
        // thread.
        mBannerView.setBannerAdListener(new ATBannerExListener() {
            @Override
            public void onBannerLoaded() {
                Log.i("BannerAdActivity", "onBannerLoaded");
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        JaveToC.TopOnBannerAdCallBack( 1 );
                    }
                });
            }

            @Override
            public void onBannerFailed(AdError adError) {
                Log.i("BannerAdActivity", "onBannerFailed：" + adError.getFullErrorInfo());
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        JaveToC.TopOnBannerAdCallBack(2);
                    }
                });

            }

            @Override
            public void onBannerClicked(ATAdInfo entity) {
                Log.i("BannerAdActivity", "onBannerClicked:" + entity.toString());
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        JaveToC.TopOnBannerAdCallBack( 4 );
                    }
                });

            }


            @Override
            public void onBannerShow(ATAdInfo entity) {
                Log.i("BannerAdActivity", "onBannerShow:" + entity.toString());
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        JaveToC.TopOnBannerAdCallBack( 3 );
                    }
                });
            }

            @Override
            public void onBannerClose(ATAdInfo entity) {
                Log.i("BannerAdActivity", "onBannerClose:" + entity.toString());
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        JaveToC.TopOnBannerAdCallBack( 5 );
                    }
                });
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo entity) {
                Log.i("BannerAdActivity", "onBannerAutoRefreshed:" + entity.toString());
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        JaveToC.TopOnBannerAdCallBack( 6 );
                    }
                });
            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {
                Log.i("BannerAdActivity", "onBannerAutoRefreshFail");
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        JaveToC.TopOnBannerAdCallBack( 7 );
                    }
                });
            }

            // Deeplink and download-confirm events are not forwarded and have no code.
            @Override
            public void onDeeplinkCallback(boolean isSuccess,ATAdInfo adInfo, boolean isRefresh) {

            }

            @Override
            public void onDownloadConfirm(Context context, ATAdInfo adInfo, ATNetworkConfirmInfo networkConfirmInfo) {

            }
        });
    }

    /**
     * placementId and the sizes are used only when no view exists yet. Once the view exists they
     * are ignored: it is made visible and asked to load again.
     */
    public static void TopOnBannerADPlay(String placementId, int iWidth, int iHeight) {

        if (mBannerView != null)
        {
            mBannerView.setVisibility( View.VISIBLE );
            mBannerView.loadAd();
        }
        else
        {
            TopOnBannerADLoad(placementId, iWidth, iHeight );
            // Loading starts after TopOnBannerADLoad has attached the listener, so the loaded or
            // failed callback is not missed.
            mBannerView.loadAd();
        }

    }

    /**
     * Hides the view without removing or destroying it. An earlier play call is required, because
     * mBannerView is dereferenced without a null check.
     */
    public static void TopOnBannerADClose() {
        mBannerView.setVisibility( View.INVISIBLE );
    }
}

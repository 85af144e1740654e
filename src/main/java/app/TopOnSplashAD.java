/*
 * A full-screen Activity that hosts an AnyThink splash ad and returns to AppActivity when the ad
 * ends. showTopOnSplashAd starts it with the placement id as an Intent extra. onCreate reads that
 * id, hides the system bars, builds an ATSplashAd with a listener and passes the container size as
 * local extras. It then shows an ad that is already ready, or starts a load whose onAdLoaded shows
 * it. Events go to JaveToC.TopOnSplashAdCallBack on the GL thread: 1 loaded, 2 for both timeout
 * and no-ad, 3 shown, 4 clicked, 5 dismissed. Timeout, no-ad, click and dismiss each finish this
 * Activity and start AppActivity.
 */
package app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashExListener;
import com.ly.game.R;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class TopOnSplashAD extends FragmentActivity {
    /**
     * Static so that the listener and onDestroy reach the current ad; each onCreate replaces it.
     */
    private static ATSplashAd splashAd;
    /**
     * Found in the splash_ad_show layout during onCreate; the ad is drawn into this container.
     */
    private static FrameLayout mSplashContainer;

    private String PlacementId;
    /**
     * Starts this Activity from the given Activity, so it must be declared in the manifest. The
     * placement id travels as the PlacementId extra, which onCreate reads back.
     */
    public static void showTopOnSplashAd(Activity mContext, String placementId) {
        Intent intent = new Intent(mContext, TopOnSplashAD.class);
        intent.putExtra("PlacementId", placementId);

        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_ad_show);
        PlacementId = getIntent().getStringExtra( "PlacementId" );
        //开屏广告栏
        mSplashContainer = findViewById(R.id.splash_ad_container);
        mSplashContainer.setBackgroundColor(Color.TRANSPARENT);

        // Read before the ad is created. Its width and height are the values declared in the
        // layout, which may be the MATCH_PARENT or WRAP_CONTENT constants rather than pixel
        // counts.
        ViewGroup.LayoutParams layoutParams = mSplashContainer.getLayoutParams();

        ////隐藏导航栏和状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        View decorView = getWindow().getDecorView();
        // The immersive sticky flags hide the status and navigation bars and keep them hidden. The
        // layout flags keep the content from being resized when the bars toggle.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);

        //开屏广告加载监听
        splashAd = new ATSplashAd( this, PlacementId, new ATSplashExListener() {
            @Override
            public void onAdLoaded(boolean isTimeout) {
                Log.i("SplashAdShowActivity", "onAdLoaded---------");
                // Shows the ad as soon as loading completes, using the AppActivity returned by
                // AppActivity.getContext() and this Activity's container.
                splashAd.show( (AppActivity) AppActivity.getContext(), mSplashContainer );
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        JaveToC.TopOnSplashAdCallBack( 1 );
                    }
                });
            }

            @Override
            public void onAdLoadTimeout() {
                // Timeout and no-ad both send code 2, so native code cannot tell them apart.
                Log.i("SplashAdShowActivity", "onNoAdError---------:onAdLoadTimeout");
                goToMainActivity();
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        JaveToC.TopOnSplashAdCallBack( 2 );
                    }
                });
            }

            @Override
            public void onNoAdError(AdError adError) {
                Log.i("SplashAdShowActivity", "onNoAdError---------:" + adError.printStackTrace());
                goToMainActivity();
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        JaveToC.TopOnSplashAdCallBack( 2 );
                    }
                });
            }

            @Override
            public void onAdShow(ATAdInfo entity) {
                Log.i("SplashAdShowActivity", "onAdShow:\n" + entity.toString());
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        JaveToC.TopOnSplashAdCallBack( 3 );
                    }
                });
            }

            @Override
            public void onAdClick(ATAdInfo entity) {
                Log.i("SplashAdShowActivity", "onAdClick:\n" + entity.toString());
                // A click ends the splash at once and returns to the main activity before code 4
                // is sent.
                goToMainActivity();
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        JaveToC.TopOnSplashAdCallBack( 4 );
                    }
                });
            }

            @Override
            public void onAdDismiss(ATAdInfo entity, ATSplashAdExtraInfo splashAdExtraInfo) {
                // Dismissal ends the splash the same way a failure does, but sends code 5.
                goToMainActivity();
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        JaveToC.TopOnSplashAdCallBack( 5 );
                    }
                });
            }

            @Override
            public void onDeeplinkCallback(ATAdInfo adInfo, boolean isRefresh) {

            }

            @Override
            public void onDownloadConfirm(Context context, ATAdInfo adInfo, ATNetworkConfirmInfo networkConfirmInfo) {

            }

        });

        // The container size goes in under key_width and key_height, and ad_click_confirm_status
        // is set to true. All three are applied before the ad is loaded or shown.
        Map<String, Object> serviceExtras = new HashMap<>();
        serviceExtras.put("key_width", layoutParams.width);
        serviceExtras.put("key_height", layoutParams.height);
        serviceExtras.put("ad_click_confirm_status", true);
        splashAd.setLocalExtra(serviceExtras);

        // An ad already cached for this placement is shown at once; otherwise a load is requested
        // and onAdLoaded shows the result.
        if( splashAd.isAdReady() ){
            Log.i("SplashAdShowActivity", "SplashAd is ready to show.");
            splashAd.show( (AppActivity) AppActivity.getContext(), mSplashContainer);
        }else{
            Log.i("SplashAdShowActivity", "SplashAd isn't ready to show, start to request.");
            splashAd.loadAd();
        }

    }

    /**
     * Finishes this Activity first, then starts AppActivity from AppActivity's own context. It
     * runs on timeout, no-ad, click and dismiss.
     */
    private void goToMainActivity(){
        finish();
        Intent intent = new Intent( this, AppActivity.class );
        AppActivity.getContext().startActivity(intent);
    }

    /**
     * Releases the splash ad when the Activity is destroyed; the SDK method is spelled onDestory.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if( splashAd != null ){
            splashAd.onDestory();
        }
    }
}

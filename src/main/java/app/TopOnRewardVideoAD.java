/*
 * Loads and shows an AnyThink rewarded video and relays each event to native code. getInstance
 * stores the Activity once. TopOnRewardVideoLoad builds a new ATRewardVideoAd for a placement,
 * tags it with the user id and custom data, attaches the listener and starts loading;
 * TopOnRewardVideoPlay then shows the ad when ready or starts another load. Events become codes
 * for JaveToC.TopOnRewardVideoAdCallBack on the GL thread: 1 loaded, 2 load failed, 3 play
 * started, 4 play ended, 5 play failed, 6 closed, 7 clicked, 8 reward. For 4, 6 and 8 the ad
 * info's toString is passed as the second argument; the others pass an empty string.
 */
package app;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoExListener;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;

public class TopOnRewardVideoAD {
    private static TopOnRewardVideoAD instance;
    /**
     * Serves as the context for the ad object and as the Activity the video is shown over.
     */
    private static Activity mContext;

    /**
     * Replaced on every TopOnRewardVideoLoad call, so play always acts on the most recently
     * created ad.
     */
    private static ATRewardVideoAd mRewardVideoAd;

    public static TopOnRewardVideoAD getInstance(Activity context) {
        if (instance == null) {
            instance = new TopOnRewardVideoAD();
            mContext = context;
        }
        return instance;
    }

    public static void TopOnRewardVideoLoad(String placementId, String cusdata, String uid) {
        mRewardVideoAd = new ATRewardVideoAd(mContext, placementId );
        // The caller's uid and custom data go in under the SDK's user_id and user_custom_data
        // keys. They are set before load, so they are in place when the request starts.
        Map<String, Object> localMap = new HashMap<>();
        localMap.put("user_id", uid);
        localMap.put("user_custom_data", cusdata);

        mRewardVideoAd.setLocalExtra(localMap);

        mRewardVideoAd.setAdListener(new ATRewardVideoExListener(){
            @Override
            public void onRewardedVideoAdLoaded() {
                Log.i("topon", "onRewardedVideoAdLoaded");
                // Each event is posted to the GL thread so native code receives it on the engine
                // thread. Where an entity is involved, the runnable captures it and turns it into
                // a string there.
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        JaveToC.TopOnRewardVideoAdCallBack( 1, "" );
                    }
                });
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                Log.i("topon", "onRewardedVideoAdFailed error:" + adError.printStackTrace());
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        JaveToC.TopOnRewardVideoAdCallBack( 2, "" );
                    }
                });
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                Log.i("topon", "onRewardedVideoAdPlayStart:\n" + entity.toString());
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        JaveToC.TopOnRewardVideoAdCallBack( 3 ,"");
                    }
                });
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                Log.i("topon", "onRewardedVideoAdPlayEnd:\n" + entity.toString());
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // Play end, close and reward pass the ad info text alongside the code;
                        // every other event passes an empty string.
                        JaveToC.TopOnRewardVideoAdCallBack( 4, entity.toString() );
                    }
                });
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
                Log.i("topon", "onRewardedVideoAdPlayFailed error:" + adError.printStackTrace());
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        JaveToC.TopOnRewardVideoAdCallBack( 5,"" );
                    }
                });
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                Log.i("topon", "onRewardedVideoAdClosed:\n" + entity.toString());
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        JaveToC.TopOnRewardVideoAdCallBack( 6, entity.toString() );
                    }
                });
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                Log.i("topon", "onRewardedVideoAdPlayClicked:\n" + entity.toString());
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        JaveToC.TopOnRewardVideoAdCallBack( 7 , "");
                    }
                });
            }

            // Code 8 is sent only from onReward, so native code receives the reward separately
            // from play end (4) and close (6).
            @Override
            public void onReward(ATAdInfo entity) {
                Log.e("topon", "onReward:\n" + entity.toString());
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        JaveToC.TopOnRewardVideoAdCallBack( 8 , entity.toString());
                    }
                });
            }

            // Reward failure, again-reward, deeplink, download-confirm and the again-play events
            // are not forwarded, so native code gets no code for any of them.
            @Override
            public void onRewardFailed(ATAdInfo entity) {

            }

            @Override
            public void onAgainReward(ATAdInfo entity) {

            }

            @Override
            public void onAgainRewardFailed(ATAdInfo entity) {

            }


            @Override
            public void onDeeplinkCallback(ATAdInfo adInfo, boolean isRefresh) {

            }

            @Override
            public void onDownloadConfirm(Context context, ATAdInfo adInfo, ATNetworkConfirmInfo networkConfirmInfo) {

            }

            @Override
            public void onRewardedVideoAdAgainPlayStart(ATAdInfo entity) {

            }

            @Override
            public void onRewardedVideoAdAgainPlayEnd(ATAdInfo entity) {

            }

            @Override
            public void onRewardedVideoAdAgainPlayFailed(AdError errorCode, ATAdInfo entity) {

            }

            @Override
            public void onRewardedVideoAdAgainPlayClicked(ATAdInfo entity) {

            }

        });

        // Loading starts right after the listener is set, so its outcome arrives as code 1 or 2.
        mRewardVideoAd.load();

    }

    /**
     * Requires an earlier TopOnRewardVideoLoad, because mRewardVideoAd is used without a null
     * check. When the ad is not ready this call only reloads it, so the caller has to call play
     * again after code 1 arrives. The scenario argument passed to show is an empty string.
     */
    public static void TopOnRewardVideoPlay() {

        if ( mRewardVideoAd.isAdReady() ) {
            mRewardVideoAd.show(mContext,"");
        }
        else {
            mRewardVideoAd.load();
        }

    }
}

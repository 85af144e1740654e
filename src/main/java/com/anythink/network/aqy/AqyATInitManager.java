/*
 * Singleton that initializes the Aqy ad SDK once for all adapters and holds helpers they share.
 * initSDK runs on the main thread. The first caller marks an init as in progress and calls
 * QySdk.init, and callers that arrive meanwhile are queued in pendingCallbacks. dispatchInitResult
 * then tells the whole queue one outcome and clears it. After success, mHasInit short-circuits
 * later calls, and get() hands out the SDK ad client only from then on. It also reads the bid
 * price and impression id from an ad's extra map, posts HTTP requests on a thread pool, and
 * reports version and plugin status to the mediation layer.
 */
package com.anythink.network.aqy;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.anythink.core.api.ATDeviceUtils;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.MediationInitCallback;
import com.mcto.sspsdk.QyClient;
import com.mcto.sspsdk.QyCustomMade;
import com.mcto.sspsdk.QySdk;
import com.mcto.sspsdk.QySdkConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AqyATInitManager extends ATInitMediation {

    private static final String logTag = AqyATInitManager.class.getSimpleName();
    /**
     * Cache for getNetworkVersion; an empty value means it has not been resolved yet.
     */
    public String version = "";
    /**
     * Set true only in the SDK success callback and never reset; initSDK and get() both read it.
     */
    public boolean mHasInit;

    private final Object lock = new Object();
    /**
     * True from the call that starts an init until dispatchInitResult finishes; changed under lock
     * together with pendingCallbacks.
     */
    private final AtomicBoolean initializing = new AtomicBoolean(false);
    /**
     * Created lazily by the first caller that starts an init; holds every callback waiting on the
     * current init.
     */
    private List<MediationInitCallback> pendingCallbacks;
    /**
     * Optional override supplied through setCustomMade before init; if it is still null at init
     * time, a default that supplies the OAID from ATDeviceUtils is installed.
     */
    private QyCustomMade customMade;
    private static AqyATInitManager instance;
    private AqyATInitManager() {
    }

    /**
     * Lazily creates the single instance; the class lock keeps two threads from each creating one.
     */
    public static AqyATInitManager getInstance() {
        if(instance == null) {
            synchronized (AqyATInitManager.class) {
                if (instance == null) {
                    instance = new AqyATInitManager();
                }
            }
        }
        return instance;
    }

    public void setCustomMade(QyCustomMade customMade) {
        this.customMade = customMade;
    }

    @Override
    public void initSDK(final Context context, Map<String, Object> serviceExtras, MediationInitCallback initCallback) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Already initialized, so success is reported at once without touching the queue.
                if (mHasInit) {
                    if (initCallback != null) {
                        initCallback.onSuccess();
                    }
                    return;
                }

                synchronized (lock) {
                    // An init is underway, so this callback joins the queue and gets that init's
                    // result instead of starting a second init.
                    if (initializing.get()) {
                        if (initCallback != null) {
                            pendingCallbacks.add(initCallback);
                        }
                        return;
                    }
                    if (pendingCallbacks == null) {
                        pendingCallbacks = new ArrayList<>();
                    }
                    initializing.set(true);
                }
                // The starting caller's own callback is queued after the lock is released; the
                // list was created just above.
                if (initCallback != null) {
                    pendingCallbacks.add(initCallback);
                }

                String appId = getStringFromMap(serviceExtras, "app_id");

                // Dispatching here clears the queue and resets initializing, so a later call with
                // a valid app_id can retry.
                if (TextUtils.isEmpty(appId)) {
                    dispatchInitResult(false, "", "aqy init failed: app_id is empty");
                    return;
                }
                // A failed label lookup keeps "unknown" rather than aborting the init.
                String appName = "unknown";
                try {
                    PackageManager packageManager = context.getPackageManager();
                    appName = (String) packageManager.getApplicationLabel(
                            packageManager.getApplicationInfo(context.getPackageName(), 0));
                } catch (Throwable e) {
                }

                try {
                    if (customMade == null){
                        customMade = new QyCustomMade() {
                            @Override
                            public String getOaid() {
                                return ATDeviceUtils.getOaid();
                            }
                        };
                    }
                    // Debug logging follows the mediation network-log setting; both SDK callbacks
                    // end in dispatchInitResult.
                    QySdk.init(
                            context,
                            QySdkConfig.newAdConfig()
                                    .appId(appId)
                                    .appName(appName)
                                    .debug(ATSDK.isNetworkLogDebug())
                                    .qyCustomMade(customMade)
                                    .build(),
                            new QySdk.InitCallBack() {
                                @Override
                                public void success() {
                                    mHasInit = true;
                                    dispatchInitResult(true, null, null);
                                }

                                @Override
                                public void fail(int code, String msg) {
                                    dispatchInitResult(false, String.valueOf(code), msg);
                                }
                            });
                } catch (Throwable e) {
                    // An exception thrown by init itself is reported like an SDK failure, so
                    // queued callbacks are not left waiting.
                    dispatchInitResult(false, "", e.getMessage());
                }
            }
        });
    }

    /**
     * A failure message joins code and msg with " | ": code 5 and msg "timeout" give "5 |
     * timeout", and an empty code gives " | msg". The callbacks run while lock is held, so no new
     * caller can enqueue during the dispatch.
     */
    private void dispatchInitResult(boolean success, String code, String msg) {
        synchronized (lock) {
            final int size = pendingCallbacks.size();
            for (int i = 0; i < size; i++) {
                MediationInitCallback cb = pendingCallbacks.get(i);
                if (cb != null) {
                    if (success) {
                        cb.onSuccess();
                    } else {
                        cb.onFail(code + " | " + msg);
                    }
                }
            }
            // Clearing the queue and resetting the flag lets the next initSDK call retry after a
            // failure.
            pendingCallbacks.clear();
            initializing.set(false);
        }
    }

    @Override
    public String getNetworkVersion() {
        try {
            // Returns the cached value if there is one; otherwise it reads the static SDK_VERSION
            // field reflectively.
            if(!TextUtils.isEmpty(version)){
                return version;
            }
            Class sdkClass = Class.forName("com.mcto.sspsdk.QySdk");
            Field sdkVersionField = sdkClass.getDeclaredField("SDK_VERSION");
            sdkVersionField.setAccessible(true);
            version = (String) sdkVersionField.get(null);
        } catch (Throwable e) {
        }
        try {
            // If reflection failed or gave an empty value, a fixed version string is used, so the
            // result is never empty.
            if(TextUtils.isEmpty(version)){
                version = "1.15.006";
            }
        } catch (Throwable e) {
        }
        return version;
    }

    @Override
    public String getNetworkName() {
        return "Aqy";
    }

    @Override
    public String getNetworkSDKClass() {
        return "com.mcto.sspsdk.QySdk";
    }

    public QyClient get() {
        // Callers must wait for a successful init; before that, this throws a RuntimeException.
        if (!mHasInit) {
            throw new RuntimeException("QySdk is not init, please check.");
        }
        return  QySdk.getAdClient();
    }

    public int getPrice(Map<String, String> adExtra) {
        // The result is -1 when the map is null, has no "price", or the value is not an integer:
        // "350" gives 350, while "3.5" throws NumberFormatException, which is caught, leaving -1.
        int price = -1;
        try {
            String eCPM = adExtra != null? adExtra.get("price") : null;
            if (!TextUtils.isEmpty(eCPM)) {
                price = Integer.parseInt(eCPM);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return price;
    }

    public String getImpressionId(Map<String, String> adExtra) {
        String impressionId = "";
        try {
             // A null map gives ""; a missing key gives whatever the map returns for it.
             impressionId = adExtra != null? adExtra.get("impressionId") : "";
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return impressionId;
    }

    /**
     * The request runs on the mediation thread pool, so the listener is called from that thread.
     */
    public void sendPost(final String jsonParam, final AqyATHttpUtils.OnRequestListener listener) {
       runOnThreadPool(new Runnable() {
           @Override
           public void run() {
               AqyATHttpUtils.sendPostRequest(jsonParam, listener);
           }
       });
    }

    @Override
    public String getAdapterVersion() {
        return "UA_6.5.36";
    }

    @Override
    public  Map<String,Boolean> getPluginClassStatus() {
        Map<String,Boolean> classStatus = new HashMap<>();
        String pluginStr = "implementation 'com.android.support.constraint:constraint-layout:+'";

        boolean isPluginReady = false;
        // If the ConstraintLayout library is absent, referencing the class throws a Throwable,
        // leaving false under the dependency-line key.
        try {
            Class constraintClass = ConstraintLayout.class;
            isPluginReady = true;

        } catch (Throwable e) {
            e.printStackTrace();
        }
        classStatus.put(pluginStr, isPluginReady);

        return classStatus;
    }
}

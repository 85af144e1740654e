// Stand-in for the Tanx ad SDK's table-screen ad: shown as the placeholder in a dialog; a click on it is a
// click, closing the dialog closes the ad, and while it is shown a shake of the device (accelerometer over
// twice gravity; only while the init config's sensor switch is on) is reported as a shake.
package com.alimm.tanx.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.alimm.tanx.core.ad.ad.table.screen.model.TableScreenParam;
import com.alimm.tanx.core.ad.ad.template.rendering.table.screen.ITanxTableScreenExpressAd;
import com.alimm.tanx.core.ad.view.TanxAdView;

public class TanxTableScreenExpressAd extends TanxAd implements ITanxTableScreenExpressAd {
    private OnTableScreenAdListener listener;
    private Dialog dialog;

    @Override
    public void setOnTableScreenAdListener(OnTableScreenAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void showAd(Activity activity, TableScreenParam param, boolean second) {
        final SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        final SensorEventListener shake = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                float x = event.values[0], y = event.values[1], z = event.values[2];
                if (listener != null && Math.sqrt(x * x + y * y + z * z) > 2 * SensorManager.GRAVITY_EARTH) {
                    listener.onAdShake();
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        dialog = showDialog(activity, v -> {
            if (listener != null) {
                listener.onAdClicked((TanxAdView) v, this);
                listener.onClickCommitSuccess(this);
            }
        }, d -> {
            sensorManager.unregisterListener(shake);
            if (listener != null) {
                listener.onAdClose();
            }
        });
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null && (TanxSdk.config == null || TanxSdk.config.isEnableSensor())) {
            sensorManager.registerListener(shake, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
        if (listener != null) {
            listener.onAdShow(this);
            listener.onExposureCommitSuccess(this);
        }
    }

    @Override
    public void destroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}

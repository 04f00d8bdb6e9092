/*
 * One process-wide accelerometer listener, built from the application context. setOnShakeListener
 * stores the callback and registers with the sensor service once, and stop unregisters.
 * onSensorChanged calls the callback when acceleration beyond gravity passes the threshold, at
 * most once per interval.
 */
package com.valtavo.msdk.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇监听，设置监听器后开始监听加速度传感器
 */
public class XPSensorEventListener implements SensorEventListener {
    // 超出重力加速度的阈值 (m/s²)
    private static final float SHAKE_THRESHOLD = 15f;
    // 两次摇动的最小间隔
    private static final long SHAKE_INTERVAL = 1000;
    private static XPSensorEventListener mInstance;
    private final SensorManager mSensorManager;
    private OnShakeListener mOnShakeListener;
    /**
     * Stays false if registerListener fails or no accelerometer exists, so a later
     * setOnShakeListener tries again.
     */
    private boolean mRegistered;
    private long mLastShakeTime;

    public interface OnShakeListener {
        void onShake();
    }

    private XPSensorEventListener(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public static synchronized XPSensorEventListener getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new XPSensorEventListener(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Replacing the listener does not re-register. Passing null keeps the sensor running but
     * silences callbacks until stop.
     */
    public void setOnShakeListener(OnShakeListener listener) {
        mOnShakeListener = listener;
        if (!mRegistered && mSensorManager != null) {
            Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                mRegistered = mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    public void stop() {
        if (mRegistered) {
            mSensorManager.unregisterListener(this);
            mRegistered = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // Magnitude minus standard gravity. For example, (0, 0, 9.81) gives about 0, and (20, 0,
        // 9.81) gives about 12.5, still under the threshold of 15.
        double acceleration = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        long now = System.currentTimeMillis();
        if (acceleration > SHAKE_THRESHOLD && now - mLastShakeTime > SHAKE_INTERVAL) {
            mLastShakeTime = now;
            if (mOnShakeListener != null) {
                mOnShakeListener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

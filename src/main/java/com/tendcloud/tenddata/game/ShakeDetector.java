/*
 * Keeps one ShakeDetector per process. From the moment it is created, it listens to the default
 * accelerometer at game rate and posts a message with what msgWhat to its handler after
 * delayMillis (10 s). The sensor and handler callbacks come from ShakeSensorListener and
 * ListenerUnregisterHandler, which both receive this instance. listener stays null until
 * setListener is called.
 */
package com.tendcloud.tenddata.game;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

public class ShakeDetector {
    Context context;

    ShakeListener listener;
    SensorManager sensorManager;
    int shakeCount;

    private static ShakeDetector instance;
    static final int shakeThreshold = 5;
    private static final long delayMillis = 10000;
    private Handler handler = new ListenerUnregisterHandler(this);
    static final int msgWhat = 10;

    SensorEventListener sensorListener = new ShakeSensorListener(this);

    private ShakeDetector(Context context) {
        this.context = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(sensorListener, 
        		sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 
        		SensorManager.SENSOR_DELAY_GAME);
        handler.sendEmptyMessageDelayed(msgWhat, delayMillis);
    }

    /**
     * Checks instance first without a lock; only when it is null does it call the synchronized
     * getShakeDetector, which checks again before constructing. The Context from the first call is
     * the one kept.
     */
    public static ShakeDetector getInstance(Context context) {
        if (instance == null) {
            instance = getShakeDetector(context);
        }
        return instance;
    }

    private static synchronized ShakeDetector getShakeDetector(Context context) {
        if (instance == null) {
            instance = new ShakeDetector(context);
        }
        return instance;
    }

    public void setListener(ShakeListener listener) {
        this.listener = listener;
    }

    public interface ShakeListener {

        void onShake();
    }
}

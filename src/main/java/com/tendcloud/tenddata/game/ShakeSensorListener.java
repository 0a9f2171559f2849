/*
 * Shares mutable state with its ShakeDetector. It increments and resets detector.shakeCount,
 * compares it to the static ShakeDetector.shakeThreshold, and calls detector.listener.
 */
package com.tendcloud.tenddata.game;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Counts accelerometer readings stronger than twice gravity; at the detector's threshold the
 * listener's onShake runs and the count restarts.
 */
final class ShakeSensorListener implements SensorEventListener {
	final ShakeDetector detector;

	ShakeSensorListener(ShakeDetector detector) {
		this.detector = detector;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// Magnitude of the acceleration vector. For example, (0, 0, 9.81) is about 1 g and is
		// ignored. (15, 15, 5) gives about 21.8, above 2 g (about 19.6), and counts.
		if (Math.sqrt(x * x + y * y + z * z) <= 2 * SensorManager.GRAVITY_EARTH) {
			return;
		}
		// Strong readings need not be consecutive, since weak ones leave the count unchanged.
		if (++detector.shakeCount >= ShakeDetector.shakeThreshold) {
			// Reset before the callback, so the next shake starts again from zero.
			detector.shakeCount = 0;
			if (detector.listener != null) {
				detector.listener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}

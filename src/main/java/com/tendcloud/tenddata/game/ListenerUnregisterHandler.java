/*
 * Handler that unregisters the ShakeDetector's sensor listener from its SensorManager when a
 * message with what equal to ShakeDetector.msgWhat arrives. It ignores other messages.
 */
package com.tendcloud.tenddata.game;

import android.os.Handler;
import android.os.Message;

class ListenerUnregisterHandler extends Handler {

    final ShakeDetector sensorHub;

    ListenerUnregisterHandler(ShakeDetector sensorHub) {
        this.sensorHub = sensorHub;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case ShakeDetector.msgWhat: {
                // The manager may be null, in which case nothing is unregistered.
                if (sensorHub.sensorManager != null) {
                    sensorHub.sensorManager.unregisterListener(sensorHub.sensorListener);
                }
                break;
            }
        }
    }
}

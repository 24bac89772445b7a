/*
 * Decides device stability from sensor readings and writes it to the shared
 * DepositCaptureConfig.isDeviceStable, which DepositPreview reads. Seven readings in a row inside
 * the window set it, and any reading outside the window clears it.
 */
package com.callenix.mobile.android.app.bank.depositmobile.utils;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.callenix.mobile.android.inf.logging.Logger;

public class DepositSensorEventListener implements SensorEventListener {
    public int deviceStableCounter;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // null op
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        if(!DepositCaptureConfig.isProcessingCheck){
            Logger.e("x=" + x + "; y=" + y + ";z=" + z);
            // The int casts truncate, so the window is -4 < x,y < 4 and 8 <= z < 11.
            if ((int) x >= -3 && (int) x <= 3 && (int) y >= -3 && (int) y <= 3 && (int) z >= 8 && (int) z <= 10) {
                deviceStableCounter++;
            } else {
                DepositCaptureConfig.isDeviceStable = false;
                deviceStableCounter = 0;
            }
            if (deviceStableCounter >= 7) {
                DepositCaptureConfig.isDeviceStable = true;
            }
        }
    }
}

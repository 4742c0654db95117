/*
 * Watches the accelerometer and reports movement to the manager when the mean filtered change in
 * acceleration magnitude over a window of samples exceeds a threshold. Each event updates a
 * decaying accumulator of magnitude deltas. After SAMPLE_SIZE events, the mean of their absolute
 * values is compared with THRESHOLD and the window resets. The manager is notified only when it
 * does not already report movement, and the listener is unregistered in onDestroy.
 */
package com.zenratec.connectplace.geodetection.location.background;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.zenratec.connectplace.geodetection.GeoDetectionManager;

public class MovementDetectionService extends Service implements SensorEventListener {

    private static final String TAG = "MovementDetectionServ.";

    private final int SAMPLE_SIZE = 100; // change this sample size as you want, higher is more precise but slow measure.
    private final int samplingPeriodUs = 300000; // the interval in microseconds between sensor samples
    private final double THRESHOLD = 1.0d; // change this threshold as you want, higher is more spikes movement
    private float[] gravity;
    /**
     * Window state: hitCount counts events accumulated and hitSum adds up their absolute accel
     * values; both reset after each evaluation.
     */
    private int hitCount = 0;
    private double hitSum = 0;
    private double hitResult = 0;
    /**
     * Filtered acceleration change; it starts at zero and shrinks by a factor of 0.9 on each
     * event.
     */
    private double accel = 0.00f;
    /**
     * Both magnitudes start at standard gravity, so the first delta is near zero for a device at
     * rest.
     */
    private double lastAccel = SensorManager.GRAVITY_EARTH;
    private double currentAccel = SensorManager.GRAVITY_EARTH;
    private SensorManager sensorManager;
    private Sensor accelerometer;

    public MovementDetectionService() {
        super();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command fetches the sensor manager again and registers the listener with the
        // 300000 µs sampling period.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometer == null) {
                Log.e(TAG, "There is no accelerometer in your device, you can curse his constructor...");
            }
            sensorManager.registerListener(this, accelerometer, samplingPeriodUs);
        }
        return START_STICKY;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            gravity = event.values.clone();

            float x = gravity[0];
            float y = gravity[1];
            float z = gravity[2];

            lastAccel = currentAccel;
            // Magnitude of the raw vector; it stays near 9.81 at rest because gravity is included.
            currentAccel = (float) Math.sqrt((x * x + y * y + z * z));
            double delta = currentAccel - lastAccel;
            // Example: accel 0.5 and delta 0.2 give 0.5 * 0.9 + 0.2 = 0.65; a steady magnitude
            // makes it decay toward zero.
            accel = accel * 0.9f + delta; // perform low-cut filter

            // The window is evaluated on the 101st event: 100 events fill hitSum, and the next one
            // computes the mean and resets without adding its own value.
            if (hitCount < SAMPLE_SIZE) {
                hitCount++;
                hitSum += Math.abs(accel);
            } else {
                // Example: a hitSum of 150 over 100 samples gives 1.5, which is above the 1.0
                // threshold, so movement is reported.
                hitResult = hitSum / SAMPLE_SIZE;

                if (hitResult > THRESHOLD) {
                    GeoDetectionManager geoDetectionManager = GeoDetectionManager.getInstance();
                    if (!geoDetectionManager.isThereAnyMovements()) {
                        geoDetectionManager.onMovementDetected(hitResult);
                    }
                }

                hitCount = 0;
                hitSum = 0;
                hitResult = 0;
            }
        }
    }

    @Override
    public void onDestroy() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

/*
 * Bridges one Android sensor to a native handle. Each event gets a UTC millisecond timestamp and,
 * for the accelerometer, negated axes; then up to six values go to the native OnSample, and a
 * false result stops listening. A watchdog on the given Handler runs every 150 ms and re-registers
 * the listener when no sample has arrived within delayThreshold ms. That threshold is 2000 ms
 * after a successful registration, 250 ms after a failed one, and 150 ms from the first sample on.
 * A ReentrantLock serialises sample handling, the watchdog, registration and StopListening. Free
 * releases the native side.
 */
package com.mivaren.internal.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.SystemClock;

import com.mivaren.apis.util.TLDiag;

import java.util.concurrent.locks.ReentrantLock;

final class NativeSensorListener implements SensorEventListener {

    private static final String LOG_AREA = "NativeSensorListener";

    /**
     * Threshold in ms after a failed registration, so the watchdog retries within about 250 ms.
     */
    private static final int LOW_DELAY_FOR_FIRST_SAMPLE = 250;
    /**
     * Threshold in ms after a successful registration, giving the sensor up to 2 s to deliver its
     * first sample.
     */
    private static final int HIGH_DELAY_FOR_FIRST_SAMPLE = 2000;
    /**
     * Both the watchdog period and the gap in ms allowed between samples once they flow.
     */
    private static final int MAX_DELAY_BETWEEN_SAMPLES = 150;

    /**
     * Holds one of the three delay constants; the first sample after a registration is recognised
     * by finding one of the two first-sample values here.
     */
    private volatile int delayThreshold;
    private boolean mute;
    private final long nativeHandle;
    private final SensorManager snsrMgr;
    private final int samplingPeriodUs;
    private final Sensor sensor;
    private volatile boolean done;
    private volatile long sampleCounter;
    private final Handler watchdogHndlr;
    private long timeReference = 0;
    private volatile long lastSampleTs;
    private ReentrantLock lock;

    private native boolean OnSample(
            long handle,
            int sensorType,
            int accuracy,
            long ts,
            long elapsedTs,
            double x,
            double y,
            double z,
            double xBias,
            double yBias,
            double zBias);

    private native void FreeNative();
    public native boolean SameListener(long handle);


    public NativeSensorListener(
            int sensorType,
            int handleId,
            long handle,
            Handler watchdog,
            SensorManager snsrMgr)
    {
        this.mute = false;
        lock = new ReentrantLock();
        done = false;
        // The period is given to registerListener in microseconds.
        samplingPeriodUs = 5000; // 200Hz
        nativeHandle = handle;
        watchdogHndlr = watchdog;
        this.snsrMgr = snsrMgr;
        sampleCounter = 0;
        sensor = snsrMgr.getDefaultSensor(sensorType);

        TLDiag.d(LOG_AREA, "Start Listening for " + handle);
        // When no sensor of this type exists, nothing is registered and no watchdog is posted.
        if(sensor == null)
        {
            TLDiag.e(LOG_AREA, "Error: The default sensor for " + nativeHandle + " of type " + sensorType + " doesn't exist");
            return;
        }

        // Wall-clock ms minus ms since boot. For example, if currentTimeMillis is 1,000,000 and
        // elapsedRealtime is 400, the reference is 999,600, and an event stamped 500,000,000 ns
        // maps to 999,600 + 500 = 1,000,100.
        timeReference = System.currentTimeMillis() - SystemClock.elapsedRealtime();

        Register();

        watchdogHndlr.postDelayed(onWatchdogExpiration, MAX_DELAY_BETWEEN_SAMPLES);
    }

    public void StopListening() {

        lock.lock();

        // The done check makes repeated calls no-ops.
        if(!done)
        {
            TLDiag.d(LOG_AREA, "Stop listening for " + nativeHandle + "(" + sampleCounter + " samples collected)");
            done = true;
            sampleCounter = 0;
            snsrMgr.unregisterListener(this);
            watchdogHndlr.removeCallbacks(onWatchdogExpiration);
        }

        lock.unlock();
    }

    public boolean Done() {
        return done;
    };

    public void Mute(boolean b) {
        mute = b;
    };

    public void Free() {
        FreeNative();
    };

    @Override
    public void onSensorChanged(SensorEvent sensorEv) {

        int sensorType = sensorEv.sensor.getType();
        int accuracy = sensorEv.accuracy;
        long ts = timeReference + sensorEv.timestamp / 1000000; // UTC (ms) = reference + nanoseconds / 1e6
        long elapsedTs = sensorEv.timestamp;
        long handle = nativeHandle;
        // For the accelerometer, the event's own values array is changed in place.
        float[] values = CorrectReferenceFrame( sensorEv.values, sensorType );

        lock.lock();

        // Muted or stopped listeners drop the event before any state changes.
        if(done||mute) {
            lock.unlock();
            return;
        }

        // Stored in UTC ms so that it compares directly with System.currentTimeMillis in the
        // watchdog.
        lastSampleTs = ts;

        // Matching either first-sample threshold marks the first sample since the last Register,
        // which tightens the watchdog to 150 ms.
        if(delayThreshold == LOW_DELAY_FOR_FIRST_SAMPLE || delayThreshold == HIGH_DELAY_FOR_FIRST_SAMPLE) {
            TLDiag.d(LOG_AREA, "Received first sample for " + nativeHandle);
            delayThreshold = MAX_DELAY_BETWEEN_SAMPLES;
        }

        boolean keepListening;
        // Values are passed positionally and missing slots are zero; arrays longer than six send
        // all zeros. For example, a three-value event passes x, y, z and zeros for the three bias
        // arguments.
        switch( values.length ) {
            case 1:
                keepListening = OnSample(handle, sensorType, accuracy, ts, elapsedTs, values[0], 0, 0, 0, 0, 0);
                break;
            case 2:
                keepListening = OnSample(handle, sensorType, accuracy, ts, elapsedTs, values[0], values[1], 0, 0, 0, 0);
                break;
            case 3:
                keepListening = OnSample(handle, sensorType, accuracy, ts, elapsedTs, values[0], values[1], values[2], 0, 0, 0);
                break;
            case 4:
                keepListening = OnSample(handle, sensorType, accuracy, ts, elapsedTs, values[0], values[1], values[2], values[3], 0, 0);
                break;
            case 5:
                keepListening = OnSample(handle, sensorType, accuracy, ts, elapsedTs, values[0], values[1], values[2], values[3], values[4], 0);
                break;
            case 6:
                keepListening = OnSample(handle, sensorType, accuracy, ts, elapsedTs, values[0], values[1], values[2], values[3], values[4], values[5]);
                break;
            default:
                keepListening = OnSample(handle, sensorType, accuracy, ts, elapsedTs, 0, 0, 0,0, 0, 0);
                break;
        }

        if (!keepListening) {
            // StopListening takes the lock again, which a ReentrantLock allows from the thread
            // already holding it.
            StopListening();
        }
        ++sampleCounter;

        lock.unlock();
    }

    @Override
    public void onAccuracyChanged(Sensor psensor, int accuracy) {
        // Not used
    }

    private final Runnable onWatchdogExpiration = new Runnable() {
        @Override
        public void run() {
            lock.lock();
            if(done)
            {
                lock.unlock();
                return;
            }
            // Reposted before the check, so the watchdog keeps running every 150 ms until done is
            // set.
            watchdogHndlr.postDelayed(onWatchdogExpiration, MAX_DELAY_BETWEEN_SAMPLES);
            // Example: with a threshold of 150 and the last sample 200 ms ago, the listener is
            // re-registered.
            long delay = System.currentTimeMillis() - lastSampleTs;
            if(delay > delayThreshold) {
                TLDiag.w(LOG_AREA, "Delay " + delay + " detected in snsr lstnr " + nativeHandle + " ...Restarting");
                Register();
            }
            lock.unlock();
        }
    };

    private void Register()
    {
        lock.lock();
        // Reset so that the next watchdog check measures from this registration rather than from a
        // stale sample.
        lastSampleTs = System.currentTimeMillis();
        // Unregistering first keeps the listener from being registered twice with the
        // SensorManager.
        snsrMgr.unregisterListener(this);

        if(snsrMgr.registerListener(this, sensor, samplingPeriodUs)) {
            TLDiag.d(LOG_AREA, "Registered native listener " + nativeHandle);
            delayThreshold = HIGH_DELAY_FOR_FIRST_SAMPLE;
        } else {
            TLDiag.e(LOG_AREA, "Registration of sensor " + nativeHandle + " listener failed");
            delayThreshold = LOW_DELAY_FOR_FIRST_SAMPLE;
        }

        lock.unlock();
    }

    /**
     * Only the accelerometer has all three axes negated; other sensor types pass through
     * unchanged.
     */
    private float[] CorrectReferenceFrame( float[] values, int sensorType ) {
        if( sensorType == Sensor.TYPE_ACCELEROMETER ) {
            values[0] = -values[0];
            values[1] = -values[1];
            values[2] = -values[2];
        }

        return  values;
    }
}

/*
 * Fans activity-recognition results out to registered native motion listeners. The first
 * RegisterListener attaches an observer to ActivityRecognitionService's LiveData and the last
 * UnregisterListener detaches it, while onRecognitionResult forwards each probable activity to
 * every listener unless muted. The listener set is guarded by its own monitor, and observer
 * changes are posted to the main thread.
 */
package com.mivaren.internal.motion;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Observer;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.mivaren.apis.util.TLDiag;

import app.compat2.CallbackDispatcher;

import java.util.List;
import java.util.TreeSet;

public final class NativeMotionManager {

    private final static String LOG_AREA = "NativeMotionManager";

    // whether or not recognition updates has been muted
    private boolean mute = false;

    // the activity recognition observer
    private Observer<ActivityRecognitionResult> recognitionObserver;

    // posts observer changes to the main thread
    private final Handler handler = new Handler(Looper.getMainLooper());
    // the listeners
    private final TreeSet<NativeMotionListener> listeners = new TreeSet<>();

    private boolean IsMotionActivityAvailable() {
        return true;
    }

    /**
     * Muting only makes onRecognitionResult drop results; the observer and listeners stay
     * registered.
     */
    private void Mute(boolean mute) {
        TLDiag.i(LOG_AREA, mute ? "Mute" : "UnMute");
        this.mute = mute;
    }

    private boolean Mute() {
        return mute;
    }

    /**
     * Each listener gets one OnMotionChange per probable activity, all with the result's timestamp
     * and with confidence scaled from 0–100 to 0.0–1.0, so 75 becomes 0.75.
     */
    public static void onRecognitionResult(NativeMotionManager instance, ActivityRecognitionResult recognitionResult) {
        if (instance.mute) {
            // we are muted
            return;
        }
        for (DetectedActivity detectedActivity : (List<DetectedActivity>) recognitionResult.getProbableActivities()) {
            int key = detectedActivity.getType();
            // out of range types are treated as UNKNOWN
            if (key > 22 || key < 0) {
                key = 4;
            }
            // The inner search takes the first entry whose normalized type equals key, so when two
            // entries both normalize to 4 (UNKNOWN) both are reported with the first one's
            // confidence.
            int confidence = 0;
            for (DetectedActivity activity : (List<DetectedActivity>) recognitionResult.getProbableActivities()) {
                int fetchedKey = activity.getType();
                if (fetchedKey > 22 || fetchedKey < 0) {
                    fetchedKey = 4;
                }
                if (fetchedKey == key) {
                    confidence = activity.getConfidence();
                    break;
                }
            }
            final double detectionConfidence = (double) confidence / 100;
            final long timestamp = recognitionResult.getTime();
            // Holding the lock stops RegisterListener and UnregisterListener from changing the set
            // mid-iteration.
            synchronized (instance.listeners) {
                for (NativeMotionListener listener : instance.listeners) {
                    listener.OnMotionChange(key, detectionConfidence, timestamp);
                }
            }
        }
    }

    private void RegisterListener(NativeMotionListener listener) {
        synchronized (listeners) {
            TLDiag.i(LOG_AREA, "RegisterListener");
            // Only the first listener creates the observer; the local copy keeps the posted lambda
            // bound to it even if recognitionObserver is cleared before it runs, and
            // observeForever has to run on the main thread.
            if (listeners.isEmpty() && recognitionObserver == null) {
                TLDiag.i(LOG_AREA, "Register to ACTIVITY_RECOGNITION");
                recognitionObserver = new CallbackDispatcher(26, this);
                final Observer<ActivityRecognitionResult> observer = recognitionObserver;
                // observe from the main thread
                handler.post(() -> ActivityRecognitionService.getRecognitionsResult().observeForever(observer));
            }
            // A listener comparing equal to one already present is not added again.
            listeners.add(listener);
        }
    }

    private void UnregisterListener(NativeMotionListener listener) {
        synchronized (listeners) {
            TLDiag.i(LOG_AREA, "UnregisterListener");
            listeners.remove(listener);
            // After the last listener leaves, the observer is removed on the main thread and the
            // field cleared, so the next registration creates a new one.
            if (listeners.isEmpty() && recognitionObserver != null) {
                TLDiag.i(LOG_AREA, "UnregisterListener->no more listener");
                final Observer<ActivityRecognitionResult> observer = recognitionObserver;
                // remove from the main thread
                handler.post(() -> ActivityRecognitionService.getRecognitionsResult().removeObserver(observer));
                recognitionObserver = null;
            }
        }
    }
}

/*
 * Receives activity-recognition broadcasts from Google Play services, logs each detected activity,
 * restarts ContextService on confident vehicle, running or walking detections, and republishes
 * each result through a static LiveData. onEngineStarted requests updates every
 * RECOGNITION_INTERVAL_MS with one PendingIntent, and onEngineStopped or onPermissionChanged
 * removes them. The static pendingIntent is the shared state: while it is non-null a second start
 * does nothing, and a stop or a failed start sets it back to null so a later start can request
 * again.
 */
package com.mivaren.internal.motion;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.mivaren.apis.ActivityStateOp;
import com.mivaren.apis.util.TLDiag;
import com.mivaren.internal.ContextService;
import com.mivaren.internal.permission.ActivityRecognitionPermissionManager;

import java.util.List;

public final class ActivityRecognitionService extends BroadcastReceiver {

    public final static String ACTIVITY_RECOGNITION_ACTION = "com.mivaren.broadcast.ACTIVITY_RECOGNITION";

    public final static int ACTIVITY_RECOGNITION_REQUEST_CODE = 95642;

    /**
     * Holds the latest result posted by onReceive; an observer added later first receives this
     * last value, then only newer ones.
     */
    private final static MutableLiveData<ActivityRecognitionResult> recognitionsResult = new MutableLiveData<>();
    public static LiveData<ActivityRecognitionResult> getRecognitionsResult() {
        return recognitionsResult;
    }

    private final static String LOG_AREA = "ActivityRecognitionSvc";

    /**
     * How often activity updates are asked for.
     */
    private final static long RECOGNITION_INTERVAL_MS = 10000L;
    /**
     * Set by onEngineStarted and cleared by onEngineStopped, logEngineStartError or a
     * SecurityException; removeActivityUpdates needs this same object to cancel the registration.
     */
    private static PendingIntent pendingIntent;

    /**
     * Each probable activity is judged on its own, and only a confidence strictly above 50 counts,
     * so 50 does nothing; types with no case here, such as 6, pass silently. A result listing
     * WALKING at 60 and RUNNING at 55 therefore calls ContextService.Restart twice.
     */
    private void handleDetectedActivities(Context context, List<DetectedActivity> detectedActivities) {
        for (DetectedActivity activity : detectedActivities) {
            int key = activity.getType();
            // out of range types are treated as UNKNOWN
            if (key > 22 || key < 0) {
                // 4 is the UNKNOWN case below, so an out-of-range type is only ever logged, never
                // a restart.
                key = 4;
            }
            final int confidence = activity.getConfidence();

            switch (key) {
                case 0: // IN_VEHICLE
                    if (confidence > 50) {
                        TLDiag.d(LOG_AREA, "Attempting restart based on IN_VEHICLE: " + confidence);
                        ContextService.Restart(context, true, "IN_VEHICLE");
                    }
                    break;
                case 1: // ON_BICYCLE
                    if (confidence > 50) {
                        TLDiag.d(LOG_AREA, "ON_BICYCLE: " + confidence);
                    }
                    break;
                case 2: // ON_FOOT
                    if (confidence > 50) {
                        TLDiag.d(LOG_AREA, "ON_FOOT: " + confidence);
                    }
                    break;
                case 8: // RUNNING
                    if (confidence > 50) {
                        TLDiag.d(LOG_AREA, "Attempting restart based on RUNNING: " + confidence);
                        ContextService.Restart(context, true, "RUNNING");
                    }
                    break;
                case 3: // STILL
                    if (confidence > 50) {
                        TLDiag.d(LOG_AREA, "STILL: " + confidence);
                    }
                    break;
                case 5: // TILTING
                    if (confidence > 50) {
                        TLDiag.d(LOG_AREA, "TILTING: " + confidence);
                    }
                    break;
                case 7: // WALKING
                    if (confidence > 50) {
                        TLDiag.d(LOG_AREA, "Attempting restart based on WALKING: " + confidence);
                        ContextService.Restart(context, true, "WALKING");
                    }
                    break;
                case 4: // UNKNOWN
                    if (confidence > 50) {
                        TLDiag.d(LOG_AREA, "UNKNOWN: " + confidence);
                    }
                    break;
            }
        }
    }

    public static void onEngineStarted(final Context context) {
        TLDiag.d(LOG_AREA, "onEngineStarted");
        // Without the permission nothing is requested, and once a PendingIntent exists repeated
        // starts make no second request.
        if (pendingIntent == null && ActivityRecognitionPermissionManager.isGranted(context)) {
            Intent serviceIntent = new Intent(context, ActivityRecognitionService.class);
            serviceIntent.setAction(ACTIVITY_RECOGNITION_ACTION);

            int recognitionFlags = PendingIntent.FLAG_UPDATE_CURRENT;
            // On Android 12 and later the PendingIntent must be mutable so Play services can add
            // the result extras that onReceive reads.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // API 31+ (Android 12)
                recognitionFlags |= PendingIntent.FLAG_MUTABLE;
            }
            pendingIntent = PendingIntent.getBroadcast(context, ACTIVITY_RECOGNITION_REQUEST_CODE, serviceIntent, recognitionFlags);

            ActivityRecognitionClient recognitionClient = ActivityRecognition.getClient(context);

            try {
                // Success or failure arrives later on the main thread through the ActivityStateOp
                // listeners; only a synchronous SecurityException is handled here, clearing
                // pendingIntent so a later start can retry.
                Task<Void> requestActivityUpdatesTask = recognitionClient.requestActivityUpdates(RECOGNITION_INTERVAL_MS, pendingIntent);
                requestActivityUpdatesTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new ActivityStateOp(7));
                requestActivityUpdatesTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, new ActivityStateOp(8));
            } catch (SecurityException ex) {
                TLDiag.d(LOG_AREA, "Activity Recognition error: " + ex);
                pendingIntent = null;
            }
        }
    }

    public static void onEngineStopped(final Context context, boolean persistActivityRecognition) {
        // When recognition should outlive the engine, updates stay registered and pendingIntent is
        // kept.
        if (persistActivityRecognition) {
            return;
        }

        TLDiag.d(LOG_AREA, "onEngineStopped");
        // The field is cleared even if removal throws, so the next onEngineStarted issues a fresh
        // request.
        if (pendingIntent != null) {
            ActivityRecognitionClient recognitionClient = ActivityRecognition.getClient(context);

            try {
                PendingIntent intent = pendingIntent;
                recognitionClient.removeActivityUpdates(intent);
            } catch (SecurityException ignored) {
            }
            pendingIntent = null;
        }
    }

    public static void onPermissionChanged(Context context, boolean isGranted) {
        TLDiag.d(LOG_AREA, "onPermissionChanged");
        // Granting requests updates only if none are registered; revoking always removes them,
        // ignoring any persist preference.
        if (isGranted) {
            onEngineStarted(context);
        } else {
            onEngineStopped(context, false);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTIVITY_RECOGNITION_ACTION.equals(intent.getAction())) {
            // not for us
            return;
        }

        // if the intent has activity recognition results then process the result
        if (ActivityRecognitionResult.hasResult(intent)) {
            ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);

            // No result could be extracted, so nothing is handled or published.
            if (result == null) {
                return;
            }
            List<DetectedActivity> detectedActivities = result.getProbableActivities();
            TLDiag.d(LOG_AREA, "onReceive: " + detectedActivities);
            // Restart checks run before publishing; postValue delivers the result to observers on
            // the main thread later, so onReceive does not wait for them.
            handleDetectedActivities(context, detectedActivities);
            recognitionsResult.postValue(result);
        }
    }

    /**
     * Clearing pendingIntent lets the next onEngineStarted request updates again after a failed
     * start.
     */
    public static void logEngineStartError(Exception e) {
        TLDiag.d(LOG_AREA, "Activity Recognition error: " + e);
        pendingIntent = null;
    }

    /**
     * The Void parameter matches the result type of the Task returned by requestActivityUpdates;
     * the method only logs.
     */
    public static void logEngineStarted(Void aVoid) {
        TLDiag.d(LOG_AREA, "Activity Recognition started");
    }
}

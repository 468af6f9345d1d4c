package com.mivaren.internal.motion;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.lifecycle.a0_2;
import androidx.lifecycle.e0_2;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.mivaren.apis.ActivityStateOp;
import com.mivaren.apis.util.TLDiag;
import com.mivaren.internal.ContextService;
import com.mivaren.internal.permission.ActivityRecognitionPermissionManager;

import checks.Preconditions;

import client.AddressUpdateTask;

import tasks.BottomSheetPicker;
import tasks.ClickOwner;

import java.util.List;

import v4.StringQueryTask;

import recognition.TripStartTask;

/**
 * Receives activity recognition broadcasts. pendingIntent is static, so there is at most one
 * registration per process. A non-null value means updates were requested and not yet removed or
 * failed.
 */
public final class ActivityRecognitionService extends BroadcastReceiver {

    public final static String ACTIVITY_RECOGNITION_ACTION = "com.mivaren.broadcast.ACTIVITY_RECOGNITION";

    /**
     * The PendingIntent is matched by request code plus intent. Start and stop must use the same
     * code and action, or a removal will not match the earlier registration.
     */
    public final static int ACTIVITY_RECOGNITION_REQUEST_CODE = 95642;

    private final static e0_2 recognitionsResult = new e0_2();
    public static a0_2 getRecognitionsResult() {
        return recognitionsResult;
    }

    private final static String LOG_AREA = "ActivityRecognitionSvc";
    private static PendingIntent pendingIntent;

    /**
     * Only IN_VEHICLE, RUNNING and WALKING can restart ContextService, and only at confidence
     * strictly above 50. A confidence of exactly 50 does nothing. Types 6 and 9–22 match no case
     * and are ignored.
     */
    private void handleDetectedActivities(Context context, List<TripStartTask> detectedActivities) {
        for (TripStartTask activity : detectedActivities) {
            int key = activity.type;
            // out of range types are treated as UNKNOWN
            if (key > 22 || key < 0) {
                key = 4;
            }
            final int confidence = activity.confidence;

            switch (key) {
                case 0: // IN_VEHICLE
                    if (confidence > 50) {
                        TLDiag.d(LOG_AREA, "Attempting restart based on IN_VEHICLE: " + confidence);
                        // Restart runs once per qualifying entry, so a list with several
                        // qualifying entries calls it several times.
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

    /**
     * Does nothing while a registration exists or permission is missing. Every failure path clears
     * pendingIntent, so a later call retries.
     */
    public static void onEngineStarted(final Context context) {
        TLDiag.d(LOG_AREA, "onEngineStarted");
        if (pendingIntent == null && ActivityRecognitionPermissionManager.isGranted(context)) {
            Intent serviceIntent = new Intent(context, ActivityRecognitionService.class);
            serviceIntent.setAction(ACTIVITY_RECOGNITION_ACTION);

            // FLAG_UPDATE_CURRENT reuses a matching PendingIntent with fresh extras. On API 31+ a
            // mutability flag is mandatory, and it must be mutable so the results can be filled
            // into the intent.
            int recognitionFlags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // API 31+ (Android 12)
                recognitionFlags |= PendingIntent.FLAG_MUTABLE;
            }
            pendingIntent = PendingIntent.getBroadcast(context, ACTIVITY_RECOGNITION_REQUEST_CODE, serviceIntent, recognitionFlags);

            int flags = recognition.ListQueryTask.ID;
            StringQueryTask recognitionClient = new StringQueryTask(context);

            // Only a synchronous SecurityException is handled here. Asynchronous outcomes reach
            // the success and failure listeners instead.
            try {
                BottomSheetPicker requestActivityUpdatesTask = recognitionClient.requestActivityUpdates(pendingIntent);
                requestActivityUpdatesTask.addOnSuccessListener(ClickOwner.EXECUTOR, new ActivityStateOp(7));
                requestActivityUpdatesTask.addOnFailureListener(ClickOwner.EXECUTOR, new ActivityStateOp(8));
            } catch (SecurityException ex) {
                TLDiag.d(LOG_AREA, "Activity Recognition error: " + ex);
                pendingIntent = null;
            }
        }
    }

    /**
     * With persistActivityRecognition set, updates keep running and pendingIntent stays set.
     */
    public static void onEngineStopped(final Context context, boolean persistActivityRecognition) {
        if (persistActivityRecognition) {
            return;
        }

        TLDiag.d(LOG_AREA, "onEngineStopped");
        if (pendingIntent != null) {
            int flags = recognition.ListQueryTask.ID;
            AddressUpdateTask recognitionClient = new StringQueryTask(context);

            try {
                PendingIntent intent = pendingIntent;
                calls.CallBuilder builder = new calls.CallBuilder();
                builder.call = new v4.PendingIntentCall(1, intent);
                builder.methodKey = 2402;
                recognitionClient.submit(1, builder.build());
            } catch (SecurityException ignored) {
            }
            // Cleared even if removal threw, so the next onEngineStarted registers again.
            pendingIntent = null;
        }
    }

    /**
     * Granting is a no-op while already registered. Revoking always stops, whatever the persist
     * setting.
     */
    public static void onPermissionChanged(Context context, boolean isGranted) {
        TLDiag.d(LOG_AREA, "onPermissionChanged");
        if (isGranted) {
            onEngineStarted(context);
        } else {
            onEngineStopped(context, false);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The PendingIntent targets this receiver by class and action. Broadcasts with any other
        // action are ignored.
        if (!ACTIVITY_RECOGNITION_ACTION.equals(intent.getAction())) {
            // not for us
            return;
        }

        // if the intent has activity recognition results then process the result
        boolean hasResults = intent.hasExtra("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT")
                ? true
                : false;
        if (!hasResults) {
            // Results can arrive either as the single extra or in list form. Either one counts.
            List<ActivityRecognitionResult> results = ActivityRecognitionResult.p(intent);
            hasResults = results != null && !results.isEmpty();
        }

        if (hasResults) {

            hasResults = intent.hasExtra("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT")
                    ? true
                    : false;
            if (!hasResults) {
                List<ActivityRecognitionResult> results = ActivityRecognitionResult.p(intent);
                hasResults = results != null && !results.isEmpty();
            }

            ActivityRecognitionResult result = null;
            if (hasResults) {
                // the result may be delivered either serialized or as a parcelable
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    Object object = bundle.get("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT");
                    // unmarshall leaves the read position at the end, so it is reset to 0 before
                    // createFromParcel. The result is built before the parcel is recycled.
                    if (object instanceof byte[]) {
                        byte[] serializedResult = (byte[]) object;
                        Parcelable.Creator<ActivityRecognitionResult> creator = ActivityRecognitionResult.CREATOR;
                        Preconditions.checkNotNull(creator);
                        Parcel parcel = Parcel.obtain();
                        parcel.unmarshall(serializedResult, 0, serializedResult.length);
                        parcel.setDataPosition(0);
                        ActivityRecognitionResult deserializedObject = creator.createFromParcel(parcel);
                        parcel.recycle();
                        result = deserializedObject;
                    } else if (object instanceof ActivityRecognitionResult) {
                        result = (ActivityRecognitionResult) object;
                    }
                }
            }
            // Used when the extra is absent or of an unexpected type. Takes the last list element.
            if (result == null) {
                // fall back to the most recent result in the list
                List<ActivityRecognitionResult> results = ActivityRecognitionResult.p(intent);
                if (results != null && !results.isEmpty()) {
                    result = results.get(results.size() - 1);
                }
            }

            // Neither source gave a result, so nothing is handled or published.
            if (result == null) {
                return;
            }
            List<TripStartTask> detectedActivities = result.d;
            TLDiag.d(LOG_AREA, "onReceive: " + detectedActivities);
            // Restart decisions run before the result is handed to recognitionsResult.
            handleDetectedActivities(context, detectedActivities);
            recognitionsResult.i(result);
        }
    }

    /**
     * Clears pendingIntent so the next onEngineStarted tries to register again.
     */
    public static void logEngineStartError(Exception e) {
        TLDiag.d(LOG_AREA, "Activity Recognition error: " + e);
        pendingIntent = null;
    }

    public static void logEngineStarted(Void aVoid) {
        TLDiag.d(LOG_AREA, "Activity Recognition started");
    }
}

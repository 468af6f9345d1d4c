package host;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.SleepSegmentRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for activity recognition in Google Play services (the client talks to the Play
 * services APK, which the host lacks, and the platform has no such source). Requests are kept in
 * the process; a test or the start command reports what the device is doing with
 * {@link #report(Context, DetectedActivity...)}, and every registered PendingIntent is sent an
 * ActivityRecognitionResult in the extra ActivityRecognitionResult.extractResult reads. Requesting
 * needs the ACTIVITY_RECOGNITION permission, as on a device; without it the call throws
 * SecurityException.
 */
public class ActivityRecognitionStandIn implements ActivityRecognitionClient {
    private static final String EXTRA_RESULT = "com.google.android.location.internal.EXTRA_ACTIVITY_RESULT";
    private static final List<PendingIntent> REQUESTS = new ArrayList<>();

    private final Context context;

    ActivityRecognitionStandIn(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public Task<Void> requestActivityUpdates(long detectionIntervalMillis, PendingIntent callbackIntent) {
        if (context.checkSelfPermission(Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Activity Recognition requires the ACTIVITY_RECOGNITION permission");
        }
        synchronized (REQUESTS) {
            REQUESTS.remove(callbackIntent);
            REQUESTS.add(callbackIntent);
        }
        return Tasks.forResult(null);
    }

    @Override
    public Task<Void> removeActivityUpdates(PendingIntent callbackIntent) {
        synchronized (REQUESTS) {
            REQUESTS.remove(callbackIntent);
        }
        return Tasks.forResult(null);
    }

    /** The device is doing these activities now (most probable first): every request hears so. */
    public static void report(Context context, DetectedActivity... activities) {
        ActivityRecognitionResult result = new ActivityRecognitionResult(Arrays.asList(activities),
                System.currentTimeMillis(), SystemClock.elapsedRealtime());
        List<PendingIntent> requests;
        synchronized (REQUESTS) {
            requests = new ArrayList<>(REQUESTS);
        }
        for (PendingIntent request : requests) {
            Intent extras = new Intent();
            SafeParcelableSerializer.serializeToIntentExtra(result, extras, EXTRA_RESULT);
            try {
                request.send(context, 0, extras);
            } catch (PendingIntent.CanceledException canceled) {
                synchronized (REQUESTS) {
                    REQUESTS.remove(request);
                }
            }
        }
    }

    static void reset() {
        synchronized (REQUESTS) {
            REQUESTS.clear();
        }
    }

    private static UnsupportedOperationException notStoodIn() {
        return new UnsupportedOperationException("the app does not make this call; the activity recognition stand-in does not do it");
    }

    @Override public ApiKey<Api.ApiOptions.NoOptions> getApiKey() { throw notStoodIn(); }
    @Override public Task<Void> removeActivityTransitionUpdates(PendingIntent intent) { throw notStoodIn(); }
    @Override public Task<Void> removeSleepSegmentUpdates(PendingIntent intent) { throw notStoodIn(); }
    @Override public Task<Void> requestActivityTransitionUpdates(ActivityTransitionRequest request, PendingIntent intent) { throw notStoodIn(); }
    @Override public Task<Void> requestSleepSegmentUpdates(PendingIntent intent, SleepSegmentRequest request) { throw notStoodIn(); }
}

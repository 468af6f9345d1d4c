/*
 * Fences in this stub live in a static list, so they vanish with the process, whereas Play
 * services keeps them and still sends their PendingIntents after the app's process has gone. This
 * stub also sets no limit on how many fences an app adds, where Play services refuses more than
 * 100. It ignores each fence's expiration and notification responsiveness and checks every fix as
 * soon as it arrives.
 */
package host;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for geofencing in Google Play services (the client talks to the Play services APK,
 * which the host lacks). Fences are kept in the process and checked against every fix the platform
 * LocationManager reports (see FusedLocationStandIn for feeding it): entering, leaving and
 * staying the loitering delay inside send the fence's PendingIntent with the extras
 * GeofencingEvent.fromIntent reads (transition, the fence, the triggering fix). The initial trigger
 * is applied to the newest known fix when fences are added. Adding needs ACCESS_FINE_LOCATION, as
 * in Play services; without it the task fails with GEOFENCE_INSUFFICIENT_LOCATION_PERMISSION.
 */
public class GeofencingStandIn implements GeofencingClient {
    private static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";
    private static final String EXTRA_GEOFENCES = "com.google.android.location.intent.extra.geofence_list";
    private static final String EXTRA_LOCATION = "com.google.android.location.intent.extra.triggering_location";

    /** A fence as added, with where the last fix left it (null: not known yet). */
    private static final class Registration {
        final Geofence fence;
        final PendingIntent intent;
        final int initialTrigger;
        Boolean inside;
        Runnable dwell;

        Registration(Geofence fence, PendingIntent intent, int initialTrigger) {
            this.fence = fence;
            this.intent = intent;
            this.initialTrigger = initialTrigger;
        }
    }

    private static final List<Registration> FENCES = new ArrayList<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static LocationListener watcher;

    private final Context context;

    GeofencingStandIn(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent intent) {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return Tasks.forException(new ApiException(new Status(GeofenceStatusCodes.GEOFENCE_INSUFFICIENT_LOCATION_PERMISSION)));
        }
        Location last = FusedLocationStandIn.lastLocation(context);
        synchronized (FENCES) {
            for (Geofence fence : request.getGeofences()) {
                drop(Collections.singletonList(fence.getRequestId()), null);
                Registration registration = new Registration(fence, intent, request.getInitialTrigger());
                FENCES.add(registration);
                if (last != null) {
                    check(registration, last);
                }
            }
            if (watcher == null && !FENCES.isEmpty()) {
                watcher = location -> {
                    synchronized (FENCES) {
                        for (Registration registration : new ArrayList<>(FENCES)) {
                            check(registration, location);
                        }
                    }
                };
                context.getSystemService(LocationManager.class)
                        .requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, watcher, Looper.getMainLooper());
            }
        }
        return Tasks.forResult(null);
    }

    @Override
    public Task<Void> removeGeofences(PendingIntent intent) {
        synchronized (FENCES) {
            drop(null, intent);
        }
        return Tasks.forResult(null);
    }

    @Override
    public Task<Void> removeGeofences(List<String> requestIds) {
        synchronized (FENCES) {
            drop(requestIds, null);
        }
        return Tasks.forResult(null);
    }

    /** Removes the fences with these ids, or sent through this intent; the watcher stops with the last one. */
    private void drop(List<String> requestIds, PendingIntent intent) {
        for (Registration registration : new ArrayList<>(FENCES)) {
            if ((requestIds != null && requestIds.contains(registration.fence.getRequestId()))
                    || (intent != null && intent.equals(registration.intent))) {
                FENCES.remove(registration);
                if (registration.dwell != null) {
                    MAIN.removeCallbacks(registration.dwell);
                }
            }
        }
        if (FENCES.isEmpty() && watcher != null) {
            context.getSystemService(LocationManager.class).removeUpdates(watcher);
            watcher = null;
        }
    }

    /** Moves a fence to where the fix is and sends the transitions it asked for. */
    private void check(Registration registration, Location location) {
        Geofence fence = registration.fence;
        float[] distance = new float[1];
        Location.distanceBetween(location.getLatitude(), location.getLongitude(), fence.getLatitude(), fence.getLongitude(), distance);
        boolean inside = distance[0] <= fence.getRadius();
        Boolean before = registration.inside;
        registration.inside = inside;
        if (before == null) {
            // the first fix of a fence: only the initial trigger it was added with applies
            if (inside && (registration.initialTrigger & GeofencingRequest.INITIAL_TRIGGER_ENTER) != 0) {
                send(registration, Geofence.GEOFENCE_TRANSITION_ENTER, location);
            } else if (!inside && (registration.initialTrigger & GeofencingRequest.INITIAL_TRIGGER_EXIT) != 0) {
                send(registration, Geofence.GEOFENCE_TRANSITION_EXIT, location);
            }
            if (inside && (registration.initialTrigger & GeofencingRequest.INITIAL_TRIGGER_DWELL) != 0) {
                startDwell(registration, location);
            }
        } else if (inside && !before) {
            send(registration, Geofence.GEOFENCE_TRANSITION_ENTER, location);
            startDwell(registration, location);
        } else if (!inside && before) {
            if (registration.dwell != null) {
                MAIN.removeCallbacks(registration.dwell);
                registration.dwell = null;
            }
            send(registration, Geofence.GEOFENCE_TRANSITION_EXIT, location);
        }
    }

    private void startDwell(Registration registration, Location location) {
        if ((registration.fence.getTransitionTypes() & Geofence.GEOFENCE_TRANSITION_DWELL) == 0) {
            return;
        }
        registration.dwell = () -> {
            registration.dwell = null;
            send(registration, Geofence.GEOFENCE_TRANSITION_DWELL, location);
        };
        MAIN.postDelayed(registration.dwell, Math.max(0, registration.fence.getLoiteringDelay()));
    }

    private void send(Registration registration, int transition, Location location) {
        if ((registration.fence.getTransitionTypes() & transition) == 0) {
            return;
        }
        ArrayList<byte[]> fences = new ArrayList<>();
        fences.add(SafeParcelableSerializer.serializeToBytes((SafeParcelable) registration.fence));
        Intent extras = new Intent()
                .putExtra(EXTRA_TRANSITION, transition)
                .putExtra(EXTRA_GEOFENCES, fences)
                .putExtra(EXTRA_LOCATION, location);
        try {
            registration.intent.send(context, 0, extras);
        } catch (PendingIntent.CanceledException canceled) {
            synchronized (FENCES) {
                drop(null, registration.intent);
            }
        }
    }

    static void reset() {
        synchronized (FENCES) {
            FENCES.clear();
            watcher = null;
        }
    }

    @Override
    public ApiKey<Api.ApiOptions.NoOptions> getApiKey() {
        // Throws UnsupportedOperationException where the Play services client returns its API key.
        throw new UnsupportedOperationException("the app does not make this call; the geofencing stand-in does not do it");
    }
}

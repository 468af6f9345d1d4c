/*
 * Unlike the Play services client, which obtains fixes itself at the request's priority and
 * interval, this stub never asks for a fix. It only listens to the platform's passive provider, so
 * nothing arrives until some other source reports a location.
 */
package host;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.CancellationSignal;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.location.CurrentLocationRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LastLocationRequest;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Stand-in for the fused location provider of Google Play services (the client talks to the Play
 * services APK, which the host lacks, so it never answers). This one answers from the platform
 * LocationManager, which is the host's location source: every fix any provider reports reaches the
 * passive provider, so a test or the start command feeds locations through LocationManager (under
 * Robolectric: shadowOf(locationManager).simulateLocation(location)). Updates, the last location
 * and the current location come from there; without a location permission the calls throw
 * SecurityException as the real client does. Calls the app does not make are not stood in for.
 */
public class FusedLocationStandIn implements FusedLocationProviderClient {
    private static final Map<LocationCallback, LocationListener> UPDATES = new HashMap<>();

    private final Context context;
    private final LocationManager locationManager;

    FusedLocationStandIn(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = this.context.getSystemService(LocationManager.class);
    }

    static void checkPermission(Context context) {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Client must have ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission to perform any location operations.");
        }
    }

    /** The newest fix any provider has reported, or null. */
    static Location lastLocation(Context context) {
        LocationManager manager = context.getSystemService(LocationManager.class);
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getElapsedRealtimeNanos() > newest.getElapsedRealtimeNanos()
                    || (location.getElapsedRealtimeNanos() == newest.getElapsedRealtimeNanos() && location.getTime() > newest.getTime()))) {
                newest = location;
            }
        }
        return newest;
    }

    @Override
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        checkPermission(context);
        LocationListener listener = location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        synchronized (UPDATES) {
            LocationListener previous = UPDATES.put(callback, listener);
            if (previous != null) {
                locationManager.removeUpdates(previous);
            }
        }
        // The request's priority and interval are ignored; only its fastest interval and minimum
        // distance reach the passive provider, so updates may come as often as that fastest
        // interval allows.
        locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, request.getMinUpdateIntervalMillis(),
                request.getMinUpdateDistanceMeters(), listener, looper != null ? looper : Looper.myLooper());
        return Tasks.forResult(null);
    }

    @Override
    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener;
        synchronized (UPDATES) {
            listener = UPDATES.remove(callback);
        }
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }

    @Override
    public Task<Location> getLastLocation() {
        checkPermission(context);
        return Tasks.forResult(lastLocation(context));
    }

    /** A fix no older than the platform allows, else the next one, else null when the platform gives up. */
    @Override
    public Task<Location> getCurrentLocation(int priority, CancellationToken cancellationToken) {
        // The priority argument is ignored here, while the Play services client uses it to choose
        // its location sources.
        checkPermission(context);
        TaskCompletionSource<Location> result = new TaskCompletionSource<>();
        CancellationSignal signal = new CancellationSignal();
        if (cancellationToken != null) {
            cancellationToken.onCanceledRequested(signal::cancel);
        }
        locationManager.getCurrentLocation(LocationManager.PASSIVE_PROVIDER, signal, context.getMainExecutor(), result::trySetResult);
        return result.getTask();
    }

    static void reset() {
        synchronized (UPDATES) {
            UPDATES.clear();
        }
    }

    private static UnsupportedOperationException notStoodIn() {
        return new UnsupportedOperationException("the app does not make this call; the location stand-in does not do it");
    }

    /**
     * Each of these throws UnsupportedOperationException, where the Play services client carries
     * out the call.
     */
    @Override public ApiKey<Api.ApiOptions.NoOptions> getApiKey() { throw notStoodIn(); }
    @Override public Task<Void> flushLocations() { throw notStoodIn(); }
    @Override public Task<Location> getCurrentLocation(CurrentLocationRequest request, CancellationToken token) { throw notStoodIn(); }
    @Override public Task<Location> getLastLocation(LastLocationRequest request) { throw notStoodIn(); }
    @Override public Task<LocationAvailability> getLocationAvailability() { throw notStoodIn(); }
    @Override public Task<Void> removeLocationUpdates(PendingIntent intent) { throw notStoodIn(); }
    @Override public Task<Void> removeLocationUpdates(com.google.android.gms.location.LocationListener listener) { throw notStoodIn(); }
    @Override public Task<Void> requestLocationUpdates(LocationRequest request, PendingIntent intent) { throw notStoodIn(); }
    @Override public Task<Void> requestLocationUpdates(LocationRequest request, com.google.android.gms.location.LocationListener listener, Looper looper) { throw notStoodIn(); }
    @Override public Task<Void> requestLocationUpdates(LocationRequest request, Executor executor, LocationCallback callback) { throw notStoodIn(); }
    @Override public Task<Void> requestLocationUpdates(LocationRequest request, Executor executor, com.google.android.gms.location.LocationListener listener) { throw notStoodIn(); }
    @Override public Task<Void> setMockLocation(Location location) { throw notStoodIn(); }
    @Override public Task<Void> setMockMode(boolean mockMode) { throw notStoodIn(); }
}

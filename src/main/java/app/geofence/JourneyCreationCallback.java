/*
 * Carries every argument of JourneyGeoFenceManager.createJourney until an earlier asynchronous
 * step reports whether to go on, then either runs createJourney with them or clears the pending
 * flag on the MultiCallback.
 */
package app.geofence;

import android.content.Context;

import app.journeys.tasks.CacheState;
import app.ui.MultiCallback;

import java.util.ArrayList;
import java.util.List;

public final class JourneyCreationCallback implements OnResultCallback {

    public final CacheState listener;
    public final JourneyGeoFenceManager manager;
    public final Integer fleetId;
    public final double distanceMeters;
    public final List points;
    public final long durationMillis;
    public final Context context;
    public final List addresses;
    public final MultiCallback callback;

    @Override
    public final void onResult(boolean enabled) {
        // True: the stored arguments go to createJourney unchanged, and createJourney still checks
        // collectionId and the list sizes itself.
        if (enabled) {
            this.manager.createJourney(
                    this.context,
                    this.fleetId,
                    this.distanceMeters,
                    this.durationMillis,
                    this.addresses,
                    this.points,
                    this.listener,
                    this.callback);
            return;
        }

        // False: no journey is built; the MultiCallback may be null, hence the check, and clearing
        // its flag matches what createJourney does when it gives up.
        if (this.callback != null) {
            this.callback.setPendingFlag(false);
        }
    }

    public JourneyCreationCallback(
            JourneyGeoFenceManager JourneyGeoFenceManager, Context context,
            Integer fleetId, double distanceMeters, long durationMillis, ArrayList addresses,
            ArrayList points, CacheState listener, MultiCallback multicallback) {
        this.manager = JourneyGeoFenceManager;
        this.context = context;
        this.fleetId = fleetId;
        this.distanceMeters = distanceMeters;
        this.durationMillis = durationMillis;
        this.addresses = addresses;
        this.points = points;
        this.listener = listener;
        this.callback = multicallback;
    }
}

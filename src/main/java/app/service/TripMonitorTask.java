/*
 * Loads one trip by id for a trips callback. The local copy, when found, is flagged for manual
 * monitoring if its id is among the activity manager's active manual trips, then delivered as a
 * one-item list. When it is missing, mode 0 delivers an empty list while any other mode queries
 * the backend for the trip instead.
 */
package app.service;

import app.ui4.BackgroundTask;

import com.talvolia.datamodel.BWTrip;
import com.mivaren.apis.TLActivityManager;
import com.mivaren.apis.objects.TLTrip;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

public final class TripMonitorTask implements BackgroundTask {
    /**
     * 0 never contacts the backend; other values fall back to QueryTrip.
     */
    public final int mode;
    public final TripService tripService;
    public final UUID tripId;
    public final TripsCallback callback;

    public TripMonitorTask(TripService tripService, UUID uuid, TripsCallback tripListCallback, int i) {
        this.mode = i;
        this.tripService = tripService;
        this.tripId = uuid;
        this.callback = tripListCallback;
    }

    @Override
    public final void execute() {
        int i = this.mode;
        TripsCallback tripListCallback = this.callback;
        UUID uuid = this.tripId;
        TripService tripService = this.tripService;
        switch (i) {
            case 0:
                ArrayList<BWTrip> trips = new ArrayList<>();

                BWTrip trip = tripService.database.getTrip(uuid);
                if (trip != null) {
                    ArrayList<TLTrip> activeTrips = TLActivityManager.ActiveManualTrips();
                    // A null active list leaves the monitoring flag as loaded.
                    if (activeTrips != null) {
                        Iterator<TLTrip> iterator = activeTrips.iterator();
                        while (true) {
                            if (!iterator.hasNext()) {
                                break;
                            }
                            TLTrip iteratorItem = iterator.next();
                            if (trip.getId().equals(iteratorItem.Id())) {
                                trip.setManualMonitoring(true);
                                // Stops at the first matching id; the flag is only ever set to
                                // true here, never cleared.
                                break;
                            }
                        }
                    }
                    trips.add(trip);
                }

                // Called even with an empty list; the callback is used without a null check, so
                // mode 0 requires a non-null one.
                tripListCallback.onTripsLoaded(trips);
                break;
            default:
                ArrayList<BWTrip> trips2 = new ArrayList<>();

                BWTrip trip2 = tripService.database.getTrip(uuid);
                if (trip2 != null) {
                    ArrayList<TLTrip> activeTrips2 = TLActivityManager.ActiveManualTrips();
                    if (activeTrips2 != null) {
                        Iterator<TLTrip> iterator2 = activeTrips2.iterator();
                        while (true) {
                            if (!iterator2.hasNext()) {
                                break;
                            }
                            TLTrip iteratorItem2 = iterator2.next();
                            if (trip2.getId().equals(iteratorItem2.Id())) {
                                trip2.setManualMonitoring(true);
                                break;
                            }
                        }
                    }
                    trips2.add(trip2);

                    tripListCallback.onTripsLoaded(trips2);
                    // Leaves the switch so the backend query below runs only when the trip was not
                    // stored.
                    break;
                }

                // Not stored locally: ask the backend for the trip.
                TLActivityManager.QueryTrip(uuid,new CallbackRelay(21, this, trips2));
                break;

        }
    }
}

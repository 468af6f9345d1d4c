/*
 * Keeps the local trip store in line with the backend. As a background task, mode 0 trims stored
 * trips to the 30 most recent and any other mode saves a dummy trip. As a query listener, the
 * server's trip list drives deletion of local trips missing from it and a background dispatch per
 * server trip, and, when neither local data nor server trips exist, a follow-up task that adds a
 * sample trip.
 */
package app.service;

import app.callbacks.TaggedCallback;
import app.core.Dispatcher;
import app.ui4.Background;
import app.ui4.BackgroundTask;

import com.talvolia.datamodel.BWTrip;
import com.mivaren.apis.listeners.TLQueryListener;
import com.mivaren.apis.objects.TLTrip;
import com.mivaren.apis.util.TLDiag;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public final class TripSyncTask implements BackgroundTask, TLQueryListener {
    public final int mode;
    public final TripService tripService;
    public final TripCallback callback;

    public TripSyncTask(TripService tripService, TripCallback tripCallback, int i) {
        this.mode = i;
        this.tripService = tripService;
        this.callback = tripCallback;
    }

    @Override
    public final void execute() {
        int i = this.mode;
        TripCallback tripCallback = this.callback;
        TripService tripService = this.tripService;
        switch (i) {
            case 0:
                DatabaseService database = tripService.database;
                database.getClass();
                // RemoveOldTripsTask keeps the 30 trips with the latest endTime; with 42 stored,
                // 12 are deleted.
                DatabaseService.writeTransaction(new RemoveOldTripsTask(database, 30L));
                TLDiag.i("TripService", "removeOldTrips");
                if (tripCallback != null) {
                    tripCallback.onSuccess();
                    break;
                }
                break;
            default:
                // Reached by every mode but 0, including the mode 2 task that Result starts.
                BWTrip trip = BWTrip.createDummyTripSF();
                DatabaseService dataService = tripService.database;
                dataService.saveTrip(trip);
                TLDiag.i("TripService", "Dummy Trip saved in DB ");
                if (tripCallback != null) {
                    tripCallback.onSuccess();
                    break;
                }
                break;
        }
    }

    @Override // com.mivaren.apis.listeners.TLQueryListener
    public final void OnFail(int error, String errorMessage) {
        TLDiag.e("TripService", "getMeTrips KO:" + errorMessage);
        TripCallback callback = this.callback;
        if (callback != null) {
            // The code is prefixed with 9-, so error 401 arrives as "9-401"; errorMessage is only
            // logged.
            callback.onError2("9-" + error);
        }
    }

    @Override // com.mivaren.apis.listeners.TLQueryListener
    public final void Result(Object objectList) {
        final ArrayList<TLTrip> tripsList = (ArrayList<TLTrip>) objectList;
        TLDiag.i("TripService", "GetDrives OK: " + tripsList.size() + " drives");

        DatabaseService database = tripService.database;
        // Local trips are read for the span from epoch 0 to the current time.
        long startTimeBW = new Date(0).getTime();
        long endTimeBW = new Date().getTime();
        List<BWTrip> trips2 = (List) DatabaseService.readTransaction(new TripRangeQuery(database, startTimeBW, endTimeBW));

        // Remove local trips that the server no longer returns.
        if (trips2 != null) {
            Iterator<BWTrip> it2 = trips2.iterator();
            while (it2.hasNext()) {
                BWTrip trip3 = it2.next();
                // Linear scan of the server list per local trip, matching on id; a local trip with
                // no match is removed by id.
                boolean notOnServer = true;
                Iterator<TLTrip> it3 = tripsList.iterator();
                while (true) {
                    if (it3.hasNext()) {
                        TLTrip tlTrip = it3.next();
                        if (trip3.getId().equals(tlTrip.Id())) {
                            notOnServer = false;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (notOnServer) {
                    DatabaseService database2 = tripService.database;
                    UUID idTrip = trip3.getId();
                    database2.getClass();
                    DatabaseService.writeTransaction(new DriveTripTask(database2, idTrip));
                }
            }
        }

        Iterator<TLTrip> it4 = tripsList.iterator();
        while (it4.hasNext()) {
            TLTrip tlTrip2 = it4.next();
            // Each server trip gets its own background Dispatcher task with code 20.
            Background.runInBackground(new Dispatcher(tripService, tlTrip2, null, 20));
        }

        DatabaseService database3 = tripService.database;
        database3.getClass();
        // Success is reported when the LocalDataTask check with code 6 returns true or the server
        // sent at least one trip.
        if (((Boolean) DatabaseService.readTransaction(new LocalDataTask(database3, 6))).booleanValue() || tripsList.size() > 0) {
            TripCallback tripCallback2 = this.callback;
            if (tripCallback2 != null) {
                tripCallback2.onSuccess();
                return;
            }
            return;
        }
        // Otherwise a mode 2 task saves a dummy trip, with a code 14 TaggedCallback wrapping this
        // listener as its callback; this listener's own callback is not called on this path here.
        TaggedCallback taggedCB = new TaggedCallback(14, this);
        TLDiag.d("TripService", "addSampleTrips");
        Background.runInBackground(new TripSyncTask(tripService, taggedCB, 2));
    }
}

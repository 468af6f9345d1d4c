/*
 * Process-wide manager that turns a planned journey into geofences on the fleet manager and turns
 * downloaded geofences back into rows in the local Room database. The collectionName and
 * collectionId fields are shared with GeoFenceCollectionListener: getCollectionName derives the
 * name and drops the id whenever the name changes, the listener fills the id in, and createJourney
 * refuses to run while the id is null, so the collection must be resolved before a journey is
 * sent. storeGeoFences works the other way, splitting each fence into route points and steps and
 * writing them through tasks queued on the database's executor.
 */
package app.geofence;

import android.content.Context;

import androidx.lifecycle.u0_2;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.core.CallbackHolder;
import app.core.DispatchTask;
import app.journeys.tasks.AddressUpdateTask;
import app.journeys.tasks.GeoFenceRow;
import app.journeys.tasks.PointType;
import app.journeys.tasks.CacheState;
import app.services.TaskDispatcher;
import app.ui.MultiCallback;
import app.ui4.AccountSession;
import app.ui4.DateFormatter;

import com.talvolia.datamodel.JourneyAddress;
import com.talvolia.journeys.db.JourneyDB;
import com.google.android.gms.maps.model.LatLng;
import com.mivaren.apis.TLFleetManager;
import com.mivaren.apis.listeners.TLQueryListener;
import com.mivaren.apis.objects.TLGeoFence;
import com.mivaren.apis.objects.TLGeoFenceGeometry;
import com.mivaren.apis.objects.TLPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;

public final class JourneyGeoFenceManager {

    /**
     * Lazily created by getInstance under INSTANCE_LOCK; the Context given on the first call is
     * the one used.
     */
    public static JourneyGeoFenceManager instance;
    public static final Object INSTANCE_LOCK = new Object();
    /**
     * Id of the fleet-manager collection for collectionName; null means not yet resolved or
     * cleared by a name change.
     */
    public String collectionId;
    public String collectionName;
    public final JourneyDB database;

    public JourneyGeoFenceManager(Context context) {
        JourneyDB journeyDB;
        // JourneyDB is itself a lazily built singleton guarded by its own lock, so every manager
        // shares one database; the application context is used so the database does not hold on to
        // a short-lived context.
        synchronized (JourneyDB.INSTANCE_LOCK) {
            if (JourneyDB.instance == null) {
                RoomDatabase.Builder<JourneyDB> builder = Room.databaseBuilder(context.getApplicationContext(),
                        JourneyDB.class, "Journey.db");
                // With both fallbacks, a schema version mismatch in either direction rebuilds the
                // database and drops stored data instead of failing to open.
                builder.fallbackToDestructiveMigration();
                builder.fallbackToDestructiveMigrationOnDowngrade();
                JourneyDB.instance = (JourneyDB) builder.build();
            }
            journeyDB = JourneyDB.instance;
        }
        database = journeyDB;
    }

    public static JourneyGeoFenceManager getInstance(Context context) {
        synchronized (INSTANCE_LOCK) {
            if (instance == null) {
                instance = new JourneyGeoFenceManager(context);
            }
            return instance;
        }
    }

    /**
     * Splits fetched fences into three batches: an AddressUpdateTask per stored fence, route rows
     * per fence id, and step rows per fence id. For example, a trip with a three-point polyline
     * and circle children start (order 1) and end (order 2) yields route rows ordered 0, 1, 2 and
     * two step rows, all under the trip's id. Start, stop and end fences given on their own become
     * one step row, but only with circle geometry; any other fence still gets its address update
     * and empty lists.
     */
    public static void storeGeoFences(JourneyGeoFenceManager manager, ArrayList fences,
                                      CacheState result) {
        ArrayList addressUpdates = new ArrayList();
        HashMap geoFenceSteps = new HashMap();
        HashMap geoFenceRoutes = new HashMap();

        for (TLGeoFence geoFence : (List<TLGeoFence>) fences) {
            ArrayList routePoints = new ArrayList();
            ArrayList pathSteps = new ArrayList();
            switch (geoFence.Type()) {
                case trip:
                    TLGeoFenceGeometry geometry = geoFence.Geometry();
                    List points;
                    // Route rows are numbered from 0 in the order the geometry lists its points.
                    int pointOrder = 0;

                    switch (geometry.Type()) {
                        case polygon:
                            points = geometry.Polygon();
                            break;
                        case polyline:
                            points = geometry.Polyline().Coordinates();
                            break;
                        default:
                            // Trips without a path geometry are not stored at all.
                            continue;
                    }

                    for (TLGeoFenceGeometry.Point point : (List<TLGeoFenceGeometry.Point>) points) {
                        GeoFenceRow geoFenceRow;
                        geoFenceRow = new GeoFenceRow(geoFence.Id(), PointType.__route__, pointOrder, point.Lat(),
                                point.Lng(), null);
                        routePoints.add(geoFenceRow);
                        ++pointOrder;
                    }

                    // Child steps are stored under the id of the parent trip.
                    for (TLGeoFence child : geoFence.Children()) {
                        // Children without circle geometry, or whose type is not start, stop or
                        // end, add nothing.
                        switch (child.Geometry().Type()) {
                            case circle:
                                TLGeoFenceGeometry.Point childCenter = child.Geometry().Circle();
                                switch (child.Type()) {
                                    case start:
                                        pathSteps.add(new GeoFenceRow(
                                                geoFence.Id(), PointType.__step_start__,
                                                child.Order(), childCenter.Lat(),
                                                childCenter.Lng(), child.Address()));
                                        break;
                                    case stop:
                                        pathSteps.add(new GeoFenceRow(
                                                geoFence.Id(), PointType.__step_stop__,
                                                child.Order(), childCenter.Lat(),
                                                childCenter.Lng(), child.Address()));
                                        break;
                                    case end:
                                        pathSteps.add(new GeoFenceRow(
                                                geoFence.Id(),
                                                PointType.__step_end__, child.Order(),
                                                childCenter.Lat(),
                                                childCenter.Lng(), child.Address()));
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case start:
                    if (geoFence.Geometry().Type() != TLGeoFenceGeometry.Type.circle) {
                        break;
                    }

                    TLGeoFenceGeometry.Point createCircle = geoFence.Geometry().Circle();
                    pathSteps.add(new GeoFenceRow(geoFence.Id(), PointType.__step_start__,
                            geoFence.Order(), createCircle.Lat(), createCircle.Lng(),
                            geoFence.Address()
                    ));
                    break;
                case stop:
                    if (geoFence.Geometry().Type() != TLGeoFenceGeometry.Type.circle) {
                        break;
                    }

                    createCircle = geoFence.Geometry().Circle();
                    pathSteps.add(new GeoFenceRow(geoFence.Id(), PointType.__step_stop__,
                            geoFence.Order(), createCircle.Lat(), createCircle.Lng(),
                            geoFence.Address()
                    ));
                    break;
                case end:
                    if (geoFence.Geometry().Type() != TLGeoFenceGeometry.Type.circle) {
                        break;
                    }

                    createCircle = geoFence.Geometry().Circle();
                    pathSteps.add(new GeoFenceRow(geoFence.Id(), PointType.__step_end__,
                            geoFence.Order(), createCircle.Lat(), createCircle.Lng(),
                            geoFence.Address()
                    ));
                    break;
                default:
                    break;
            }

            AddressUpdateTask addressUpdate;
            addressUpdate = new AddressUpdateTask(geoFence.Id(), geoFence.Name(), geoFence.ExternalId(),
                    geoFence.DistanceMeters(), geoFence.DurMS(), geoFence.CreatedAt(), result);
            addressUpdates.add(addressUpdate);
            // Both maps get an entry for every fence reaching this point, even when its list is
            // empty.
            geoFenceSteps.put(geoFence.Id(), pathSteps);
            geoFenceRoutes.put(geoFence.Id(), routePoints);
        }

        JourneyDB journeyDB = manager.database;
        // The three batches are queued on the database's own executor in this order, so the caller
        // returns before anything is written; result travels only inside the address updates.
        journeyDB.executor.execute(new TaskDispatcher(1, journeyDB, addressUpdates));
        ThreadPoolExecutor executor = journeyDB.executor;
        executor.execute(new u0_2(journeyDB,
                geoFenceRoutes, false, 4));
        executor.execute(new u0_2(journeyDB,
                geoFenceSteps, true, 4));
    }

    /**
     * Builds one trip fence carrying the route polyline plus one circle step per address, all in
     * the current collection, and sends them in a single SetGeoFences call whose reply goes to a
     * CallbackHolder holding this manager, the listener, the MultiCallback and the trip id.
     */
    public final void createJourney(
            Context context,
            Integer fleetId,
            double distanceMeters,
            long durationMillis,
            List addresses,
            List points,
            CacheState listener,
            MultiCallback callback) {

        // A trip needs a resolved collection and at least two addresses and two route points;
        // otherwise the pending flag is cleared and nothing is sent.
        if (collectionId == null || addresses.size() < 2 || points.size() < 2) {
            if (callback != null) {
                callback.setPendingFlag(false);
            }
            return;
        }

        ArrayList geoFences = new ArrayList();
        // The trip name is Journey- followed by the current time as formatted by DateFormatter in
        // the default time zone.
        String journeyName = String.format("Journey-%s", DateFormatter.formatDateTimeShort(
                context,
                System.currentTimeMillis(),
                TimeZone.getDefault(),
                true
        ));
        ArrayList polylinePoints = new ArrayList();

        for (TLPoint tlPoint : (List<TLPoint>) points) {
            TLGeoFenceGeometry.Point polylinePoint = new TLGeoFenceGeometry.Point(
                    tlPoint.Latitude(),
                    tlPoint.Longitude()
            );
            polylinePoints.add(polylinePoint);
        }

        TLGeoFenceGeometry.Polyline polyline = new TLGeoFenceGeometry.Polyline(
                polylinePoints, 0.0);
        TLGeoFenceGeometry geometry = new TLGeoFenceGeometry(polyline);

        // The trip's random id is reused in every step, in the argument where the trip itself
        // passes null, and goes to the reply handler.
        UUID journeyId = UUID.randomUUID();
        TLGeoFence journey = new TLGeoFence(
                journeyId,
                journeyName,
                TLGeoFence.Type.trip,
                0,
                collectionId,
                null,
                null,
                distanceMeters,
                durationMillis,
                geometry);

        geoFences.add(journey);

        int size = addresses.size();
        int i = 0;
        TLGeoFence.Type fenceType;

        // Position decides the step type: the first address is start, the last is end, any between
        // are stop, with orders counting from 1 after the trip's 0. Three addresses give start 1,
        // stop 2, end 3; two give start 1 and end 2.
        while (i < size) {
            JourneyAddress journeyAddress = (JourneyAddress) addresses.get(i);
            fenceType = TLGeoFence.Type.stop;
            if (i == 0) {
                fenceType = TLGeoFence.Type.start;
            } else if (i == size - 1) {
                fenceType = TLGeoFence.Type.end;
            }

            LatLng coordinates = journeyAddress.getCoordinates();
            TLGeoFenceGeometry.Circle circle = new TLGeoFenceGeometry.Circle(
                    new TLGeoFenceGeometry.Point(coordinates.latitude, coordinates.longitude), 50.0);
            TLGeoFenceGeometry geometry2 = new TLGeoFenceGeometry(circle);

            String address;
            // The step's address text falls back to the full text, and its name falls back from
            // the primary text to that address.
            if (journeyAddress.getAddress() != null) {
                address = journeyAddress.getAddress();
            } else {
                address = journeyAddress.getFullText();
            }

            UUID stepId = UUID.randomUUID();
            TLGeoFence step;
            String name;

            if (journeyAddress.getPrimaryText() != null) {
                name = journeyAddress.getPrimaryText().toString();
            } else {
                name = address;
            }

            step = new TLGeoFence(
                    stepId,
                    name,
                    fenceType,
                    i + 1,
                    collectionId,
                    journeyId,
                    address,
                    0.0,
                    0L,
                    geometry2
            );

            geoFences.add(step);
            i++;
        }

        // The list holds the trip first, then the steps in address order.
        TLFleetManager.SetGeoFences(fleetId, geoFences, (TLQueryListener) new CallbackHolder(
                this, listener, callback, journeyId));
    }

    /**
     * Example: if the account's journey time changes, the text no longer matches the cached name,
     * so collectionId is cleared and must be found again before createJourney will run; on the
     * first call collectionName is null, so it is set here.
     */
    public final String getCollectionName(Context context) {
        String text = "Journeys" + AccountSession.getInstance(context).getJourneyTime();
        if (!text.equals(collectionName)) {
            collectionId = null;
            collectionName = text;
        }

        return collectionName;
    }

    /**
     * Asks only for trip fences of the current collection, with an empty tag list; collectionId
     * may still be null at this point. The reply goes to a DispatchTask holding this manager and
     * the callback.
     */
    public final void queryGeoFences(OnResultCallback callback) {
        ArrayList collectionIds = new ArrayList();
        collectionIds.add(collectionId);
        ArrayList fenceTypes = new ArrayList();
        fenceTypes.add(TLGeoFence.Type.trip);
        ArrayList tagList = new ArrayList();
        TLFleetManager.QueryGeoFences(collectionIds, fenceTypes, tagList,
                1, 50, new DispatchTask(this, callback, 11));
    }
}

/*
 * Looks up the fleet-manager geofence collection whose name matches the manager's current
 * collection name, creates it if needed, and reports through an OnResultCallback whether an id was
 * obtained. Both Result methods scan the returned list for the first name match and write its id
 * into the shared collectionId field of JourneyGeoFenceManager. The paginated form goes further:
 * with no match it asks TLFleetManager to create the collection and hands the outcome to a new
 * listener built with mode 1.
 */
package app.geofence;

import android.content.Context;

import app.ui.MultiCallback;

import com.mivaren.apis.TLFleetManager;
import com.mivaren.apis.listeners.TLQueryListener;
import com.mivaren.apis.listeners.TLQueryListenerPaginated;
import com.mivaren.apis.objects.TLGeoFenceCollection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

public final class GeoFenceCollectionListener implements TLQueryListenerPaginated, TLQueryListener {

    public final int mode;
    public final Context context;
    public final OnResultCallback callback;
    public final JourneyGeoFenceManager manager;

    /**
     * Any failure reports false, whichever mode this listener was built with.
     */
    @Override
    public final void OnFail(int errorCode, String error) {
        int mode = this.mode;
        OnResultCallback callback = this.callback;
        switch (mode) {
            case 0:
                callback.onResult(false);
                return;
            default:
                callback.onResult(false);
                return;
        }
    }

    @Override
    public final void Result(Object data) {
        Iterator it = ((ArrayList) data).iterator();
        JourneyGeoFenceManager manager;
        while (true) {
            boolean hasNext;
            hasNext = it.hasNext();
            manager = this.manager;
            if (!hasNext) {
                break;
            }
            TLGeoFenceCollection collection = (TLGeoFenceCollection) it.next();
            // getCollectionName may itself clear collectionId when the name has changed, so an id
            // from a differently named collection does not survive.
            if (manager.getCollectionName(context).equals(collection.Name())) {
                manager.collectionId = collection.Id();
                break;
            }
        }

        // An empty list skips the loop, so found then reflects whatever id the manager already
        // held.
        boolean found = manager.collectionId != null;
        this.callback.onResult(found);
    }

    @Override
    public final void Result(int page, int other, int total, Object data) {
        JourneyGeoFenceManager manager;
        Context context;
        Iterator it = ((ArrayList) data).iterator();

        while (true) {
            boolean hasNext;
            hasNext = it.hasNext();
            context = this.context;
            manager = this.manager;
            if (!hasNext) {
                break;
            }
            TLGeoFenceCollection collection = (TLGeoFenceCollection) it.next();
            if (manager.getCollectionName(context).equals(collection.Name())) {
                manager.collectionId = collection.Id();
                break;
            }
        }

        // No match: create a collection with a fresh random id and the current name; the nested
        // listener reports through a MultiCallback that wraps this listener.
        if (manager.collectionId == null) {
            MultiCallback callback = new MultiCallback(14, this);
            TLFleetManager.SetGeoFenceCollection(
                    UUID.randomUUID(), manager.getCollectionName(context),
                    new GeoFenceCollectionListener(manager, context, callback, 1));
        } else {
            this.callback.onResult(true);
        }
    }

    public GeoFenceCollectionListener(
            JourneyGeoFenceManager JourneyGeoFenceManager,
            Context context,
            OnResultCallback onResultCallback,
            int mode) {
        this.mode = mode;
        this.manager = JourneyGeoFenceManager;
        this.context = context;
        this.callback = onResultCallback;
    }
}

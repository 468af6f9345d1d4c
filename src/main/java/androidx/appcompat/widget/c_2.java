package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;

import com.mivaren.apis.TLFleetManager;

import java.util.ArrayList;

import app.geofence.GeoFenceCollectionListener;
import app.geofence.JourneyCreationCallback;
import app.geofence.JourneyGeoFenceManager;
import app.journey.ui.AddJourneyFragment;
import app.journeys.tasks.CacheState;
import app.ui.MultiCallback;

/**
 * App code that the minifier placed in this library package: a click listener whose kind picks the
 * job. Kind 4: the save button of the journey editor (j is the AddJourneyFragment). The journey of
 * the last computed route is stored in the account's journey collection, which is looked up (and
 * made if missing) first; the outcome reaches the fragment through MultiCallback 18.
 */
public final class c_2 implements View.OnClickListener {
    public final int kind;
    public final Object j;
    public final Context context;

    public c_2(int kind, Object j, Context context) {
        this.kind = kind;
        this.j = j;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        AddJourneyFragment fragment = (AddJourneyFragment) j;
        ArrayList addresses = new ArrayList(fragment.routeState.addresses);
        ArrayList points = new ArrayList(fragment.routeState.points);
        if (addresses.size() < 2 || points.size() < 2) {
            return;
        }
        fragment.setLoading(true);
        JourneyGeoFenceManager manager = JourneyGeoFenceManager.getInstance(context);
        MultiCallback callback = new MultiCallback(18, this);
        JourneyCreationCallback creation = new JourneyCreationCallback(manager, context, null,
                fragment.routeState.distance, fragment.routeState.duration, addresses, points,
                CacheState.__created__, callback);
        // The name is checked first: a changed collection name clears a stale collection id.
        manager.getCollectionName(context);
        if (manager.collectionId != null) {
            creation.onResult(true);
            return;
        }
        TLFleetManager.QueryGeoFenceCollections(1, 10, new GeoFenceCollectionListener(manager, context, creation, 0));
    }
}

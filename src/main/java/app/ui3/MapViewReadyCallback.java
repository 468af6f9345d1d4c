package app.ui3;

import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import app.callbacks.TaggedCallback;
import app.core.Dispatcher;
import app.ipc.MapsBinder;
import app.mapcallbacks.MapReadyListener;
import app.mapsipc.MapsStub;
import app.parcels.ParcelUtil;
import app.ui4.Background;

/**
 * Stores the ready map and its view size in the adapter, then starts loading the trip path at most
 * once.
 */
public final class MapViewReadyCallback implements MapReadyListener {
    public final TripCardAdapter mapHolder;
    public final SupportMapFragment mapFragment;

    @Override
    public final void onMapReady(Dispatcher dispatcher) {
        View view = this.mapFragment.getView();
        // A view that is missing or not laid out drops this callback entirely. Nothing is stored
        // and no load starts.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        TaggedCallback uiSettings = dispatcher.getUiSettings();
        uiSettings.getClass();
        try {
            MapsBinder mapsBinder = (MapsStub) uiSettings.payload;
            Parcel parcel = mapsBinder.obtainParcel();
            int i = ParcelUtil.value;
            // A single int is written and sent as transaction 4 on the UI settings binder. Remote
            // failures are rethrown unchecked.
            parcel.writeInt(0);
            mapsBinder.transact(parcel, 4);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        dispatcher.resetState();
        dispatcher.clearState();
        TripCardAdapter tripCardAdapter = this.mapHolder;
        tripCardAdapter.map = dispatcher;
        // Despite the names, selectedIndex receives the view width and viewMode the height.
        tripCardAdapter.selectedIndex = view.getWidth();
        tripCardAdapter.viewMode = view.getHeight();
        // compareAndSet lets only the first ready callback start the load. Nothing here resets the
        // flag.
        if (tripCardAdapter.map == null || !tripCardAdapter.loading.compareAndSet(false, true)) {
            return;
        }
        Background.runInBackground(new TripPathLoader(tripCardAdapter));
    }

    public MapViewReadyCallback(TripCardAdapter tripCardAdapter, SupportMapFragment supportMapFragment) {
        this.mapHolder = tripCardAdapter;
        this.mapFragment = supportMapFragment;
    }
}

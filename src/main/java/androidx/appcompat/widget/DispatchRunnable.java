package androidx.appcompat.widget;

import android.graphics.Color;
import android.widget.Toast;

import com.talvolia.debug.loma.LomaActivity;
import com.talvolia.fragments.ProfileFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.mivaren.apis.objects.TLLocation;

import app.core.CallbackHolder;
import app.core.KeysetRegistry;
import app.loma.LocationList;
import app.loma.LocationQueryCallback;
import app.loma.MapReadyCallback;
import app.service.ActionCallback;

/**
 * App code that the minifier placed in this library package; kind fixes what owner and value are.
 * <ul>
 * <li>9, 10: the answer to a profile first (9, owner a CallbackHolder) or last name (10, owner a
 * KeysetRegistry) edit; value is the new name. The row shows the new name, or its old value again
 * when the change failed.</li>
 * <li>23: a failed LoMa location query (owner the LocationQueryCallback, value the error text).</li>
 * <li>24: the LoMa banner map is ready (owner the MapReadyCallback, value the GoogleMap): the route
 * of the locations, the marker of the chosen one and a camera that shows them all.</li>
 * </ul>
 */
public final class DispatchRunnable implements Runnable, ActionCallback {
    public final int kind;
    public final Object owner;
    public final Object value;

    public DispatchRunnable(int kind, Object owner, Object value) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void onSuccess() {
        showName((String) value);
    }

    @Override
    public void onError2(String message) {
        // The edit did not go through: the row shows what it showed before.
        if (kind == 9) {
            showName((String) ((CallbackHolder) owner).getSecond());
        } else {
            showName((String) ((KeysetRegistry) owner).getSecond());
        }
    }

    private void showName(String name) {
        ProfileFragment fragment;
        String tag;
        if (kind == 9) {
            CallbackHolder holder = (CallbackHolder) owner;
            fragment = (ProfileFragment) holder.getFourth();
            tag = (String) holder.getFirst();
        } else {
            KeysetRegistry registry = (KeysetRegistry) owner;
            fragment = (ProfileFragment) registry.getFourth();
            tag = (String) registry.getFirst();
        }
        fragment.runOnUi(() -> ProfileFragment.updateInfoItem(fragment, name, tag));
    }

    @Override
    public void run() {
        switch (kind) {
            case 23: {
                LomaActivity activity = ((LocationQueryCallback) owner).activity;
                activity.dismissProgressDialog();
                Toast.makeText(activity, (String) value, Toast.LENGTH_LONG).show();
                return;
            }
            case 24: {
                MapReadyCallback callback = (MapReadyCallback) owner;
                GoogleMap map = (GoogleMap) value;
                LocationList locations = (LocationList) callback.view;
                TLLocation marked = (TLLocation) callback.state;
                map.clear();
                if (locations == null || locations.isEmpty()) {
                    return;
                }
                PolylineOptions route = new PolylineOptions().width(6.0f).color(Color.BLUE);
                LatLngBounds.Builder bounds = new LatLngBounds.Builder();
                for (TLLocation location : locations) {
                    LatLng point = new LatLng(location.lat, location.lng);
                    route.add(point);
                    bounds.include(point);
                }
                map.addPolyline(route);
                if (marked != null) {
                    map.addMarker(new MarkerOptions().position(new LatLng(marked.lat, marked.lng)));
                }
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50));
                return;
            }
            default:
                return;
        }
    }
}

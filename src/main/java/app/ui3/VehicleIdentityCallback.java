package app.ui3;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Receiver of a vehicle search started by AddVehicleToJobFragment. key is the searched text, so
 * the fragment can drop the answer of an older search; the fragment is held weakly. The found
 * vehicles are handed over by the query listener; a failed search shows an empty list.
 */
public final class VehicleIdentityCallback {
    public final WeakReference fragmentRef;
    public final String key;

    public VehicleIdentityCallback(WeakReference fragmentRef, String key) {
        this.fragmentRef = fragmentRef;
        this.key = key;
    }

    public final void onError(String message) {
        AddVehicleToJobFragment fragment = (AddVehicleToJobFragment) fragmentRef.get();
        if (fragment != null) {
            fragment.runOnUi(new androidx.emoji2.text.n_2(fragmentRef, key, new ArrayList(), 5));
        }
    }
}

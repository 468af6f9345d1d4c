package app.services;

import android.os.Bundle;
import android.util.Pair;

import com.talvolia.activities.VehicleClassActivity;
import com.talvolia.datamodel.BWVehicle;
import com.talvolia.datamodel.BWVehicleClass;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.ui.VehicleClassHolder;
import app.ui3.VehicleClassFragment;

/**
 * The vehicle class picker's load (VehicleClassHolder holds the screen): the loader reads the
 * stored vehicle classes, sorted, and the current vehicle in the background; here, on the main
 * thread, the screen gets one row per class type with the current vehicle's class marked.
 */
public abstract class ItemSelectionHandler extends LoadTask {

    /** The screen the load works for (the loader reads its service registry). */
    public final VehicleClassActivity getHost() {
        return ((VehicleClassHolder) this).activity;
    }

    @Override
    public void onPostExecute(Object result) {
        VehicleClassActivity activity = getHost();
        // The screen may have gone while the store was read.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Pair pair = (Pair) result;
        List<BWVehicleClass> classes = (List<BWVehicleClass>) pair.first;
        BWVehicle vehicle = (BWVehicle) pair.second;
        BWVehicleClass.Type current = BWVehicleClass.Type.any;
        if (vehicle != null && vehicle.getVehicleClassId() != null) {
            current = new BWVehicleClass(vehicle.getVehicleClassId(), null, 0, 0, null, null).getType();
        }
        activity.selectedType = current;

        ArrayList<WeakReference<VehicleClassFragment>> rows = new ArrayList<>();
        HashSet<BWVehicleClass.Type> shown = new HashSet<>();
        for (BWVehicleClass vehicleClass : classes) {
            BWVehicleClass.Type type = vehicleClass.getType();
            // A class stored for several regions is listed once.
            if (!shown.add(type)) {
                continue;
            }
            VehicleClassFragment fragment = new VehicleClassFragment();
            Bundle args = new Bundle();
            args.putInt("KeyType", type.ordinal());
            args.putString("KeySubtitle", vehicleClass.getWeightString(activity));
            args.putBoolean("KeySelected", type == current);
            fragment.setArguments(args);
            activity.addScrollFragment(fragment);
            rows.add(new WeakReference<>(fragment));
        }
        activity.listeners = rows;
        activity.queryPending = false;
    }

    @Override
    public void onCancelled(Object result) {
        VehicleClassActivity activity = getHost();
        activity.listeners = new ArrayList<>();
        activity.queryPending = false;
    }
}

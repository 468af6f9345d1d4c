package app.ui3;

import android.widget.TextView;

import com.talvolia.datamodel.BWVehicleIdentity;

/**
 * Pairs a TextView with a BWVehicleIdentity in two mutable fields.
 */
public final class VehicleHolder {
    public TextView textView;

    public BWVehicleIdentity vehicleIdentity;
}

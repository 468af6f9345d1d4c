/*
 * Holds a vehicle identity with its title and subtitle text views.
 */
package app.ui3;

import android.widget.TextView;

import com.talvolia.datamodel.BWVehicleIdentity;

public final class VehicleInfoHolder {
    public BWVehicleIdentity vehicleIdentity;
    public TextView subtitleView;
    public TextView titleView;
}

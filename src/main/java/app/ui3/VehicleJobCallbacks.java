package app.ui3;

import com.talvolia.datamodel.BWVehicleIdentity;

/**
 * Lets a row of the vehicle list attach its vehicle to the job being edited.
 */
public interface VehicleJobCallbacks {
    void updateVehicleOnJob(BWVehicleIdentity vehicle);
}

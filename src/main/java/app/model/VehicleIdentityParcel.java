/*
 * Parcelable wrapper for BWVehicleIdentity; CREATOR decodes the parcel's JSON into
 * BWVehicleIdentity and wraps it through UtilityHub(2).
 */
package app.model;

import android.os.Parcelable;

import com.talvolia.datamodel.BWVehicleIdentity;

public final class VehicleIdentityParcel extends ParcelableWrapper {
    public static Parcelable.Creator CREATOR = new ParcelCreator(BWVehicleIdentity.class, new UtilityHub(2));

    public VehicleIdentityParcel(BWVehicleIdentity identity) {
        super(identity);
    }
}

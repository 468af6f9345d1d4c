/*
 * Snapshot of six device permission and setting flags with value semantics: equals and hashCode
 * cover every flag, and the copy constructor duplicates them. The fields are public and mutable,
 * so the hash changes whenever a flag is written.
 */
package com.mivaren.apis.objects;

public class TLDeviceCapability {
    /**
     * Arguments map one-to-one onto the fields, in declaration order.
     */
    public TLDeviceCapability(boolean pushPermissionGranted, boolean locationPermissionGranted, boolean activityPermissionGranted, boolean gpsEnabled, boolean powerSavingEnabled, boolean batteryOptimisationEnabled) {
        this.pushPermissionGranted = pushPermissionGranted;
        this.locationPermissionGranted = locationPermissionGranted;
        this.activityPermissionGranted = activityPermissionGranted;
        this.gpsEnabled = gpsEnabled;
        this.powerSavingEnabled = powerSavingEnabled;
        this.batteryOptimisationEnabled = batteryOptimisationEnabled;
    }

    public boolean pushPermissionGranted;
    public boolean locationPermissionGranted;
    public boolean activityPermissionGranted;
    public boolean gpsEnabled;
    public boolean powerSavingEnabled;
    public boolean batteryOptimisationEnabled;


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TLDeviceCapability)) return false;
        TLDeviceCapability that = (TLDeviceCapability) o;
        return pushPermissionGranted == that.pushPermissionGranted && locationPermissionGranted == that.locationPermissionGranted && activityPermissionGranted == that.activityPermissionGranted && gpsEnabled == that.gpsEnabled && powerSavingEnabled == that.powerSavingEnabled && batteryOptimisationEnabled == that.batteryOptimisationEnabled;
    }

    @Override
    public int hashCode() {
        // Each flag counts as 1 or 0 in a multiply-by-31 sum, so the first flag carries the most
        // weight: all six true gives 29583456 and all false gives 0.
        int result = pushPermissionGranted ? 1 : 0;
        result = 31 * result + (locationPermissionGranted ? 1 : 0);
        result = 31 * result + (activityPermissionGranted ? 1 : 0);
        result = 31 * result + (gpsEnabled ? 1 : 0);
        result = 31 * result + (powerSavingEnabled ? 1 : 0);
        result = 31 * result + (batteryOptimisationEnabled ? 1 : 0);
        return result;
    }

    /**
     * Copies each flag, so later writes to either object do not affect the other.
     */
    public TLDeviceCapability(TLDeviceCapability other) {
        this.pushPermissionGranted = other.pushPermissionGranted;
        this.locationPermissionGranted = other.locationPermissionGranted;
        this.activityPermissionGranted = other.activityPermissionGranted;
        this.gpsEnabled = other.gpsEnabled;
        this.powerSavingEnabled = other.powerSavingEnabled;
        this.batteryOptimisationEnabled = other.batteryOptimisationEnabled;
    }
}

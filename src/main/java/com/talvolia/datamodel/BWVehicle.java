/*
 * Holds one vehicle as the app uses it. It is built either field by field or from a core SDK
 * TLVehicle, and vehicle() turns it back into a TLVehicle. The TLVehicle constructor rewrites the
 * two *_IOS_COMPAT labels to the plain duty labels, so isOnDuty() only has to match one spelling,
 * and it marks the copy as synced. The vehicle class object is set through setBwVehicleClass,
 * separately from vehicleClassId, and neither setter touches the other field.
 */
package com.talvolia.datamodel;

import com.mivaren.apis.objects.TLVehicle;

import java.util.UUID;

/**
 *
 * application model for TLVehicle from core sdk
 */
public class BWVehicle {

    public final static String OFF_DUTY_VEHICLE_LABEL = "offDutyVehicle";
    public final static String OFF_DUTY_VEHICLE_LABEL_IOS_COMPAT = "OffDuty";
    public final static String ON_DUTY_VEHICLE_LABEL = "onDutyVehicle";
    public final static String ON_DUTY_VEHICLE_LABEL_IOS_COMPAT = "OnDuty";

    private UUID id;
    private String vehicleClassId;
    private String label;
    private boolean isActive;
    private boolean isDefault;
    /**
     * Always 1 for a copy built from a TLVehicle; the field constructor stores whatever value it
     * is given.
     */
    private int synced;
    public BWVehicle(UUID id, String label, String vehicleClassId, boolean isActive, boolean isDefault, int synced) {
        this.id = id;
        this.vehicleClassId = vehicleClassId;
        this.label = label;
        this.isActive = isActive;
        this.isDefault = isDefault;
        this.synced = synced;
    }

    public BWVehicle(TLVehicle vehicle) {
        String tmpLabel = vehicle.Label();
        // Label() must be non-null because equals is called on it. For example "OffDuty" becomes
        // "offDutyVehicle", and any label other than the two compat values passes through
        // unchanged.
        if (tmpLabel.equals(OFF_DUTY_VEHICLE_LABEL_IOS_COMPAT)) {
            tmpLabel = OFF_DUTY_VEHICLE_LABEL;
        } else if (tmpLabel.equals(ON_DUTY_VEHICLE_LABEL_IOS_COMPAT)) {
            tmpLabel = ON_DUTY_VEHICLE_LABEL;
        }

        this.id = vehicle.Id();
        this.vehicleClassId = vehicle.VehicleClassId();
        this.label = tmpLabel;
        this.isActive = vehicle.Active();
        this.isDefault = vehicle.Default();
        this.synced = 1;
    }

    public BWVehicleClass getBwVehicleClass() {
        return bwVehicleClass;
    }

    public UUID getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isOnDuty() {
        // Matches only the exact ON_DUTY_VEHICLE_LABEL. A vehicle built by the field constructor
        // with "OnDuty" is not normalised, so it reads as not on duty. A null label throws.
        return label.equals(ON_DUTY_VEHICLE_LABEL);
    }

    public int getSynced() {
        return synced;
    }

    public String getVehicleClassId() {
        return vehicleClassId;
    }

    public void setBwVehicleClass(BWVehicleClass bwVehicleClass) {
        this.bwVehicleClass = bwVehicleClass;
    }

    public void setVehicleClassId(String vehicleClassId) {
        this.vehicleClassId = vehicleClassId;
    }

    private BWVehicleClass bwVehicleClass;

    public TLVehicle vehicle() {
        // Sends the normalised label, so a vehicle read as "OnDuty" goes back as "onDutyVehicle".
        // Neither synced nor the class object is carried over.
        return new TLVehicle(id, label, vehicleClassId, isActive, isDefault);
    }
}

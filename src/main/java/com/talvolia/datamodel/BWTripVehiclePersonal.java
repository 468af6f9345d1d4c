/*
 * Links a trip to a personal vehicle and a vehicle class, with an int sync marker. All four fields
 * can be changed through setters after construction.
 */
package com.talvolia.datamodel;

import java.util.UUID;

public class BWTripVehiclePersonal {
    private UUID tripId;
    private UUID vehiclePersonalId;
    private String vehicleClassId;
    /**
     * The three-argument constructor never assigns this field, so it starts at 0; only the
     * four-argument constructor or setSynced gives it a different value.
     */
    private int synced;

    public BWTripVehiclePersonal(UUID tripId, UUID vehiclePersonalId, String vehicleClassId) {
        this.tripId = tripId;
        this.vehiclePersonalId = vehiclePersonalId;
        this.vehicleClassId = vehicleClassId;
    }

    /**
     * Takes the sync value given by the caller; the three-argument form leaves it at 0.
     */
    public BWTripVehiclePersonal(UUID tripId, UUID vehiclePersonalId, String vehicleClassId, int synced) {
        this.tripId = tripId;
        this.vehiclePersonalId = vehiclePersonalId;
        this.vehicleClassId = vehicleClassId;
        this.synced = synced;
    }

    public int getSynced() {
        return synced;
    }
    public UUID getTripId() {
        return tripId;
    }

    public String getVehicleClassId() {
        return vehicleClassId;
    }

    public UUID getVehiclePersonalId() {
        return vehiclePersonalId;
    }

    public void setSynced(int synced) {
        this.synced = synced;
    }
    public void setTripId(UUID tripId) {
        this.tripId = tripId;
    }

    public void setVehicleClassId(String vehicleClassId) {
        this.vehicleClassId = vehicleClassId;
    }

    public void setVehiclePersonalId(UUID vehiclePersonalId) {
        this.vehiclePersonalId = vehiclePersonalId;
    }
}

/*
 * Stores a vehicle's id, label, class id and active and default flags in the inherited jsonObj.
 * The public constructor writes these keys and logs a JSONException instead of throwing. The
 * getters read them back with defaults of "" and false, and equals compares all five.
 */
package com.mivaren.apis.objects;

import com.mivaren.apis.util.TLDiag;

import java.util.UUID;

import org.json.JSONException;

/**
 * TLVehicle contains details about a Vehicle.
 */
public class TLVehicle extends TLBase {

    private static final String TAG = "TLVehicle";

    public TLVehicle(UUID id, String label, String vehicleClassId, boolean active, boolean defaultVehicle) {
            super();
            try{
                SetUuid("id", id);
                this.jsonObj.put("vehicleClassId", vehicleClassId);
                this.jsonObj.put("label", label);
                this.jsonObj.put("isActive", active);
                this.jsonObj.put("isDefault", defaultVehicle);

            } catch (JSONException e) {
                TLDiag.w(TAG, "Exception in ctor", e);
            }

    }

    /**
     * Private, so building from a JSON string is reachable only within this class.
     */
    private TLVehicle(String jsonString) {
        super(jsonString);
    }


    public UUID Id () {
        return GetUuid("id");
    }

    public String VehicleClassId() {
        return jsonObj.optString("vehicleClassId", "");
    }

    public String Label() {
        return jsonObj.optString("label", "");
    }

    public boolean Active() {
        return jsonObj.optBoolean("isActive", false);
    }

    public boolean Default() {
        return jsonObj.optBoolean("isDefault", false);

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        //noinspection SimplifiableIfStatement
        if (o == null || getClass() != o.getClass()) return false;

        TLVehicle vehicle = (TLVehicle) o;

        //noinspection SimplifiableIfStatement
        return !(!Id().equals(vehicle.Id()) || !Label().equals(vehicle.Label())
                || !VehicleClassId().equals(vehicle.VehicleClassId())
                || Active() != vehicle.Active()  || Default() != vehicle.Default());

}

    @Override
    public String toString() {
        // Embeds the full JSON text, including every stored key.
        return "TLVehicle{ " + this.ToJsonStr() + " }";
    }
}

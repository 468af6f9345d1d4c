/*
 * Describes a vehicle weight class within a region through its id, region id, region label,
 * display label and minimum and maximum weight, all kept as keys in the inherited jsonObj.
 * Instances come from the field-by-field constructor or from a JSON string. The getters read the
 * keys with defaults of "" or 0.
 */
package com.mivaren.apis.objects;

import com.mivaren.apis.util.TLDiag;

import org.json.JSONException;

public class TLVehicleClass extends TLBase {

    private static final String TAG = "TLVehicleClass";

    public TLVehicleClass(String id, String regionId, double minWeight, double maxWeight,
                          String regionLabel, String label) {
        super();
        try{
            this.jsonObj.put("id", id);
            this.jsonObj.put("regionId", regionId);
            this.jsonObj.put("minWeight", minWeight);
            this.jsonObj.put("maxWeight", maxWeight);
            this.jsonObj.put("regionLabel", regionLabel);
            this.jsonObj.put("label", label);
        } catch (JSONException e) {
            TLDiag.w(TAG, "Failed to create vehicle", e);
        }
    }

    public TLVehicleClass(String jsonString) {
        super(jsonString);
    }

    public String Id () {
        return jsonObj.optString("id", "");
    }

    public String regionId () {
        // Without a fallback argument, org.json's optString returns "" for a missing key, so
        // equals can safely call equals on the result.
        return jsonObj.optString("regionId");
    }

    public double MinWeight() {
        return jsonObj.optDouble("minWeight", 0);
    }

    public double MaxWeight() {
        return jsonObj.optDouble("maxWeight", 0);
    }

    public String RegionLabel() {
        return jsonObj.optString("regionLabel", "");
    }

    public String Label() {
        return jsonObj.optString("label", "");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        //noinspection SimplifiableIfStatement
        if (o == null || getClass() != o.getClass()) return false;

        TLVehicleClass tlvc = (TLVehicleClass) o;

        //noinspection SimplifiableIfStatement
        return !(!Id().equals(tlvc.Id()) || !Label().equals(tlvc.Label())
                || !regionId().equals(tlvc.regionId()) || MinWeight() != tlvc.MinWeight()
                || MaxWeight() != tlvc.MaxWeight());
    }

    @Override
    public String toString() {
        // Embeds the full JSON text, regionLabel included.
        return "TLVehicleClass{ " + this.ToJsonStr() + " }";
    }
}

/*
 * Describes a vehicle by make, model, year and language, stored as keys in the inherited jsonObj
 * and read back by getters. Building from values logs a JSONException instead of throwing, while
 * building from a JSON string is left to TLBase.
 */
package com.mivaren.apis.objects;

import com.mivaren.apis.util.TLDiag;

import org.json.JSONException;

public class TLVehicleType extends TLBase {

    private static final String TAG = "TLVehicleType";

    public TLVehicleType(String make, String model, int year, String language) {
        super();
        try {
            this.jsonObj.put("make", make);
            this.jsonObj.put("model", model);
            this.jsonObj.put("year", year);
            this.jsonObj.put("language", language);
        } catch (JSONException e) {
            TLDiag.d(TAG, "Exception in ctor", e);
        }

    }

    public TLVehicleType(String jsonStr) {
        super(jsonStr);
    }

    public String Make() {
        return jsonObj.optString("make");
    }

    public String Model() { return jsonObj.optString("model"); }

    /**
     * optInt returns 0 when year is missing or not numeric, so a missing year reads as 0.
     */
    public int Year() { return jsonObj.optInt("year"); }

    public String Language() { return jsonObj.optString("language"); }
}

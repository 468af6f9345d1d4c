/*
 * Pairs a vehicle make with a language string in the inherited jsonObj. The constructor logs a
 * JSONException at debug level instead of throwing, and the getters return "" for a missing key.
 */
package com.mivaren.apis.objects;

import com.mivaren.apis.util.TLDiag;

import org.json.JSONException;

public class TLVehicleMake extends TLBase {

    private static final String TAG = "VehicleType";

    public TLVehicleMake(String make, String language) {
        super();
        try {
            this.jsonObj.put("make", make);
            this.jsonObj.put("language", language);
        } catch (JSONException e) {
            TLDiag.d(TAG, "Exception in ctor", e);
        }

    }

    public TLVehicleMake(String jsonStr) {
        super(jsonStr);
    }

    public String Make() {
        return jsonObj.optString("make");
    }

    public String Language() { return jsonObj.optString("language"); }
}

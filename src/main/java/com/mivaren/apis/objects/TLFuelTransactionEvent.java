/*
 * Reads a fuel transaction record. Cost, fuel change, position and station details come straight
 * from JSON fields with 0 or "" fallbacks, while nested identity and currency objects are wrapped
 * in their own types. Both transaction timestamps are resolved against the same "timeZone" field
 * that TimeZone() returns.
 */
package com.mivaren.apis.objects;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class TLFuelTransactionEvent extends TLBase {
    /**
     * getJSONObject throws when "assignedIdentityHuman" is missing or not an object, so this
     * returns null instead of an empty wrapper and callers must check for it.
     */
    public TLIdentityHuman AssignedIdentity() {
        try {
            return new TLIdentityHuman(jsonObj.getJSONObject("assignedIdentityHuman"));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The currency is read from the "currency" key rather than a cost-prefixed one, and is null
     * when absent.
     */
    public TLCurrency CostCurrency() {
        try {
            return new TLCurrency(jsonObj.getJSONObject("currency"));
        } catch (JSONException e) {
            return null;
        }
    }

    public double CostTotal() { return jsonObj.optDouble("costTotal", 0); }

    public double FuelLevelChangeLiters() {
        return jsonObj.optDouble("fuelLevelChangeLiters", 0);
    }

    public String FuelUnit() {
        // The one-argument optString returns "" when the key is missing.
        return jsonObj.optString("fuelUnit");
    }

    public TLIdentityHuman IdentityHuman() {
        try {
            return new TLIdentityHuman(jsonObj.getJSONObject("identityHuman"));
        } catch (JSONException e) {
            return null;
        }
    }

    public TLIdentityVehicle IdentityVehicle() {
        try {
            return new TLIdentityVehicle(jsonObj.getJSONObject("identityVehicle"));
        } catch (JSONException e) {
            return null;
        }
    }

    public double Lat() {
        return jsonObj.optDouble("lat", 0);
    }

    public double Lng() {
        return jsonObj.optDouble("lng", 0);
    }

    public String ReportedFuelingStationAddress() {
        return jsonObj.optString("reportedFuelingStationAddress");
    }

    public String ReportedFuelingStationName() {
        return jsonObj.optString("reportedFuelingStationName");
    }

    public long TimeOfTransactionLocal() { return getTimeStamp("timeOfTransactionLocal", "timeZone"); }

    /**
     * This uses the same zone key as the local time, so both timestamps depend on one "timeZone"
     * value.
     */
    public long TimeOfTransactionUTC() { return getTimeStamp("timeOfTransactionUTC", "timeZone"); }

    public TimeZone TimeZone() {
        return GetTimeZoneIfExist("timeZone");
    }

    public TLFuelTransactionEvent(String json) {
        super(json);
    }

    public TLFuelTransactionEvent(JSONObject jsonObj) {
        super(jsonObj);
    }
}

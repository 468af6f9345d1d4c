/*
 * Read-only view of an address record kept as JSON. Each accessor reads its key from the wrapped
 * object on every call, substituting an empty string, 0 or 0.0 when the key is absent or null.
 * Address types are stored as names such as "Home", and the two AddressTypeId methods translate
 * between those names and the enum.
 */
package com.mivaren.apis.objects;

import org.json.JSONException;
import org.json.JSONObject;

public class TLAddress extends TLBase {
    public enum AddressType {_home_, _work_, _delivery_, _pickup_, _other_}

    private static final String TAG = "TLAddress";

    private String AddressTypeId() {
        return optString(jsonObj, "addressType", "");
    }

    /**
     * Matching is exact and case-sensitive: "Home" gives _home_, while "home", "Other" or a
     * missing key give _other_.
     */
    public AddressType AddressType() {
        switch (AddressTypeId()) {
            case "Home" -> { return AddressType._home_; }
            case "Work" -> { return AddressType._work_; }
            case "Delivery" -> { return AddressType._delivery_; }
            case "Pickup" -> { return AddressType._pickup_; }
            default -> { return AddressType._other_; }
        }
    }

    /**
     * When org is missing or not an object, getJSONObject throws and the name stays empty.
     */
    public String OrgName() {
        String orgName = "";
        try {
            orgName = optString(jsonObj.getJSONObject("org"), "name", "");
        } catch (JSONException ignored) { }
        return orgName;
    }

    public TLAddress(JSONObject jsonObj) {
        super(jsonObj);
    }

    /**
     * Inverse of AddressType(); _other_ becomes "Other", which AddressType() reads back as _other_
     * through its default branch.
     */
    public static String AddressTypeId(AddressType type) {
        switch (type) {
            case _home_: { return "Home"; }
            case _work_: { return "Work"; }
            case _delivery_: { return "Delivery"; }
            case _pickup_: { return "Pickup"; }
            default: { return "Other"; }
        }
    }

    public String City() {
        return optString(jsonObj, "city", "");
    }

    public String CountryId() {
        return optString(jsonObj, "countryId", "");
    }

    public int Id() {
        return jsonObj.optInt("id", 0);
    }

    public String Label() {
        return optString(jsonObj, "label", "");
    }

    public double Lat() {
        return jsonObj.optDouble("lat", 0.0);
    }

    public String Line1() {
        return optString(jsonObj, "line1", "");
    }

    public String Line2() {
        return optString(jsonObj, "line2", "");
    }

    public double Lng() {
        return jsonObj.optDouble("lng", 0.0);
    }

    /**
     * Returns 0 when org is absent or not an object, or when it has no id.
     */
    public int OrgId() {
        int orgId = 0;
        try {
            orgId = jsonObj.getJSONObject("org").optInt("id", 0);
        } catch (JSONException ignored) { }
        return orgId;
    }

    public String PostalCode() {
        return optString(jsonObj, "postalCode", "");
    }

    public String State() {
        return optString(jsonObj, "state", "");
    }

    public TLAddress(String jsonVehicle) {
        super(jsonVehicle);
    }
}

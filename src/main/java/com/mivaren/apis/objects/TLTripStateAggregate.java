/*
 * Holds a per-region distance total (region id, display name, meters) directly in the inherited
 * jsonObj, and the getters read those keys back. A JSONException during construction is only
 * logged at debug level.
 */
package com.mivaren.apis.objects;

import com.mivaren.apis.util.TLDiag;

import org.json.JSONException;

public class TLTripStateAggregate extends TLBase {

    private static final String TAG = "TLTripStateAggregate";

    public TLTripStateAggregate(String regionId, String displayName, double distanceMeters) {
        super();
        try{
            jsonObj.put("regionId", regionId);
            jsonObj.put("displayName", displayName);
            jsonObj.put("distanceMeters", distanceMeters);
        }catch (JSONException e) {
            TLDiag.d(TAG, "Exception in ctor", e);
        }
    }

    /**
     * Private, so building from a JSON string is possible only inside this class.
     */
    private TLTripStateAggregate(String jsonStr) {
        super(jsonStr);
    }


    public String DisplayName() {
       return jsonObj.optString("displayName");
    }

    /**
     * Boxes optDouble's result, which is NaN rather than null when distanceMeters is missing or
     * not numeric.
     */
    public Double DistanceMeters() {
        return jsonObj.optDouble("distanceMeters");
    }

    public String RegionId() {
        return jsonObj.optString("regionId");
    }


}

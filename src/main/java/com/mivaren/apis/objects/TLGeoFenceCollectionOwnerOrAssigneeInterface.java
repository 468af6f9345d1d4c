/*
 * Wraps the owner or assignee of a geofence collection, exposing a numeric id that reads 0 when
 * missing and the "__typename" string, which is "" when missing.
 */
package com.mivaren.apis.objects;

import org.json.JSONObject;

public class TLGeoFenceCollectionOwnerOrAssigneeInterface extends TLBase {
    private static final String TAG = TLGeoFenceCollectionOwnerOrAssigneeInterface.class.getSimpleName();

    public int Id() {
        return jsonObj.optInt("id");
    }

    public String Typename() {
        return optString(jsonObj, "__typename", "");
    }

    public TLGeoFenceCollectionOwnerOrAssigneeInterface(String json) {
        super(json);
    }

    public TLGeoFenceCollectionOwnerOrAssigneeInterface(JSONObject jsonObj) {
        super(jsonObj);
    }
}

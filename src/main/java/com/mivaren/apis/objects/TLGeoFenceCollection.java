/*
 * Wraps a geofence collection record. The id, name and hidden/shared flags come from plain fields,
 * and owner and assignee are each wrapped as the shared owner-or-assignee type. Created and
 * updated times are read with no time-zone key.
 */
package com.mivaren.apis.objects;

import org.json.JSONObject;

public class TLGeoFenceCollection extends TLBase {
    @Override
    public long CreatedAt() {
        return getTimeStamp("createdAt", "");
    }

    @Override
    public long UpdatedAt() {
        return getTimeStamp("updatedAt", "");
    }

    public TLGeoFenceCollection() {}

    public TLGeoFenceCollection(String json) { super(json); }

    public TLGeoFenceCollection(JSONObject jsonObj) {
        super(jsonObj);
    }

    /**
     * The "assignee" value is handed over in string form and parsed again by the wrapper, which
     * receives "" when the key is absent.
     */
    public TLGeoFenceCollectionOwnerOrAssigneeInterface Assignee() {
        return new TLGeoFenceCollectionOwnerOrAssigneeInterface(optString(jsonObj, "assignee", ""));
    }

    public String Id() {
        return optString(jsonObj, "id", "");
    }

    public boolean IsHidden() {
        return jsonObj.optBoolean("isHidden", false);
    }

    public boolean IsShared() {
        return jsonObj.optBoolean("isShared", false);
    }

    public String Name() {
        return optString(jsonObj, "name", "");
    }

    public TLGeoFenceCollectionOwnerOrAssigneeInterface Owner() {
        return new TLGeoFenceCollectionOwnerOrAssigneeInterface(optString(jsonObj, "owner", ""));
    }
}

/*
 * Read-only view of a comment: its body, resolved flag, time, and the identities of its creator
 * and subject, all taken from the wrapped JSON.
 */
package com.mivaren.apis.objects;

import org.json.JSONException;

public class TLComment extends TLBase {
    private static final String TAG = "TLComment";

    /**
     * A missing or non-object creatorIdentity yields an identity built from an empty object
     * instead of null; SubjectIdentity does the same.
     */
    public TLIdentityHuman CreatorIdentity() {
        try {
            return new TLIdentityHuman(jsonObj.getJSONObject("creatorIdentity"));
        } catch (JSONException e) {
            return new TLIdentityHuman("{}");
        }
    }

    public TLIdentityVehicle SubjectIdentity() {
        try {
            return new TLIdentityVehicle(jsonObj.getJSONObject("subjectIdentity"));
        } catch (JSONException e) {
            return new TLIdentityVehicle("{}");
        }
    }

    /**
     * Accepts epoch millis or formatted text under time, with timeZone guiding the text parse.
     */
    public long Time() {
        return getTimeStamp("time", "timeZone");
    }

    /**
     * This is the only constructor and it is private, so instances can only be made inside this
     * class.
     */
    private TLComment(String jsonVehicle) {
        super(jsonVehicle);
    }

    public String Body() {
        return optString(jsonObj, "body", "");
    }

    public int CreatorIdentityId() {
        return jsonObj.optInt("creatorIdentityId");
    }

    public boolean IsResolved() {
        return jsonObj.optBoolean("isResolved", false);
    }

    public int SubjectIdentityId() {
        return jsonObj.optInt("subjectIdentityId");
    }
}

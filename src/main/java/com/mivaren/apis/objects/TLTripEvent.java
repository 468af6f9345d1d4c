package com.mivaren.apis.objects;

import org.json.JSONObject;

/**
 * The trip event that triggered a job.
 */
public class TLTripEvent extends TLBase {

    public TLTripEvent(String jsonString) {
        super(jsonString);
    }

    public TLTripEvent(JSONObject jsonObj) { super(jsonObj); }

    public String GetId() {
        return optString(jsonObj, "id", "");
    }
}

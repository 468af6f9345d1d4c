/*
 * Reads a tag's numeric id and its text value from the JSON it wraps; optInt makes a missing id
 * read as 0.
 */
package com.mivaren.apis.objects;

import org.json.JSONObject;

/**
 * A tag put on a job.
 */
public class TLTag extends TLBase {

    public TLTag(String jsonString) {
        super(jsonString);
    }

    public TLTag(JSONObject jsonObj) { super(jsonObj); }

    public int Id() {
        return jsonObj.optInt("id");
    }

    public String Value() {
        return optString(jsonObj, "value", "");
    }
}

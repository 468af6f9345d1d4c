/*
 * Wraps a file record's JSON, returning its content type, title and URL as strings that default to
 * "" and its id as a boxed Long.
 */
package com.mivaren.apis.objects;

import org.json.JSONObject;

public class TLFile extends TLBase {
    public String ContentType() {
        return optString(jsonObj, "contentType", "");
    }

    /**
     * optLong yields 0 when "id" is absent, so this never returns null.
     */
    public Long Id() {
        return jsonObj.optLong("id");
    }

    public String Title() {
        return optString(jsonObj, "title", "");
    }

    public String Url() {
        return optString(jsonObj, "url", "");
    }

    public TLFile() {}

    public TLFile(String json) { super(json); }

    public TLFile(JSONObject jsonObj) {
        super(jsonObj);
    }
}

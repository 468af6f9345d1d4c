/*
 * Exposes an attachment's content type, id, title and URL, read on demand from its JSON, with an
 * empty string for missing text keys and 0 for a missing id.
 */
package com.mivaren.apis.objects;

import org.json.JSONObject;

public class TLAttachment extends TLBase {
    private static final String TAG = "TLAttachment";

    public TLAttachment(JSONObject jsonObject) {
        super(jsonObject);
    }

    public String ContentType() {
        return optString(jsonObj, "contentType", "");
    }

    public int Id() {
        return jsonObj.optInt("id");
    }

    public String Title() {
        return optString(jsonObj, "title", "");
    }

    public String Url() {
        return optString(jsonObj, "url", "");
    }

    public TLAttachment(String jsonAttachment) {
        super(jsonAttachment);
    }
}

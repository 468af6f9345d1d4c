package com.mivaren.apis.objects;

import org.json.JSONObject;

/**
 * The value of one extra identity field, tied to its TLIdentityFieldConfig by id.
 */
public class TLIdentityField extends TLBase {

    public TLIdentityField(String jsonString) {
        super(jsonString);
    }

    public TLIdentityField(JSONObject jsonObj) { super(jsonObj); }

    public int IdentityFieldConfigId() {
        return jsonObj.optInt("identityFieldConfigId");
    }

    public String Value() {
        return optString(jsonObj, "value", "");
    }
}

/*
 * Wraps a person's personal details, reading the first name, last name, title and username as
 * strings that default to "" when missing, and the id as an int that defaults to 0.
 */
package com.mivaren.apis.objects;

import org.json.JSONObject;

public class TLIdentityPersonal extends TLBase {
    private static final String TAG = TLIdentityPersonal.class.getSimpleName();

    public String FirstName() {
        return optString(jsonObj, "firstName", "");
    }

    public int Id() {
        return jsonObj.optInt("id");
    }

    public String LastName() {
        return optString(jsonObj, "lastName", "");
    }

    public String Title() {
        return optString(jsonObj, "title", "");
    }

    public String Username() {
        return optString(jsonObj, "username", "");
    }

    public TLIdentityPersonal(String jsonString) { super(jsonString); }

    public TLIdentityPersonal(JSONObject jsonObj) {
        super(jsonObj);
    }
}

/*
 * Wraps a group record holding ids, a name, an organization and contact details, and can be read
 * from JSON or built from values. The string getters use org.json's optString, which gives "" for
 * a missing key, and the id getters give 0.
 */
package com.mivaren.apis.objects;

import com.mivaren.apis.util.TLDiag;

import org.json.JSONException;
import org.json.JSONObject;

public class TLGroup extends TLBase {

    private static final String TAG = TLGroup.class.getSimpleName();

    public String ContactEmail() {
        return jsonObj.optString("contactEmail");
    }

    public String ContactName() {
        return jsonObj.optString("contactName");
    }

    public String ContactPhone() {
        return jsonObj.optString("contactPhone");
    }

    public int Id() {
        return jsonObj.optInt("id");
    }

    public String Name() {
        return jsonObj.optString("name");
    }

    public int OrgId() {
        return jsonObj.optInt("orgId");
    }

    public String Organization() {
        return jsonObj.optString("organization");
    }

    public TLGroup(String json) { super(json); }

    public TLGroup(JSONObject jsonObj) {
        super(jsonObj);
    }

    /**
     * Writes all seven fields into the JSON object set up by super(). org.json's put drops the key
     * when the value is null, so a null contact later reads as "". A JSONException is logged under
     * TAG, and the object keeps whatever was written before it.
     */
    public TLGroup(int id, int orgId, String name, String organization, String contactName, String contactPhone, String contactEmail) {
        super();

        try {
            jsonObj.put("id", id);
            jsonObj.put("orgId", orgId);
            jsonObj.put("name", name);
            jsonObj.put("organization", organization);
            jsonObj.put("contactName", contactName);
            jsonObj.put("contactPhone", contactPhone);
            jsonObj.put("contactEmail", contactEmail);
        } catch(JSONException ex) {
            TLDiag.d(TAG, "Exception in ctor", ex);
        }
    }
}

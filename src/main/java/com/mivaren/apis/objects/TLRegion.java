package com.mivaren.apis.objects;

import com.mivaren.apis.util.TLDiag;

import org.json.JSONException;

/**
 * This class represents a region, identified by a label and an id
 */
public class TLRegion extends TLBase {

    private static final String TAG = "TLRegion";

    /**
     * Creates a region object from its label and its region ID
     * @param label the label of the region as a String
     * @param id the region ID as a String
     */
    public TLRegion(String label, String id) {
        // Both values are stored as strings. With org.json a null one removes its key, and that
        // key then reads back as "".
        try {
            jsonObj.put("label",label);
            jsonObj.put("id",id);

        } catch (JSONException exc) {
            TLDiag.d(TAG, "Exception in ctor", exc);
        }
    }

    /**
     * Constructor using a JSON string representing a region object.
     * @param jsonString String
     */
    public TLRegion(String jsonString)
    {
        super(jsonString);
    }

    /**
     * Returns the ID of this region
     * @return String
     */
    public String Id() {
        // optString returns "" when id is absent.
        return jsonObj.optString("id");
    }

    /**
     * Returns the label string of this region
     * @return String
     */
    public String Label() {
        return jsonObj.optString("label");
    }
}

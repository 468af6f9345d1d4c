/*
 * Reads a schedule override's id, organisation, time and event type from server JSON; it is built
 * only from a string.
 */
package com.mivaren.apis.objects;

import com.mivaren.apis.util.TLDiag;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TLScheduleOverride extends TLBase {
    private static final String TAG = "TLScheduleOverride";

    private TLScheduleOverride(String data) {
        super(data);
    }

    public UUID Id() {
        return GetUuid("id");
    }

    /**
     * Takes orgId from the first element of "orgs". A missing array, an empty array or a missing
     * orgId is logged and gives 0.
     */
    public int OrgId() {
        try {
            JSONArray orgs = jsonObj.getJSONArray("orgs");
            JSONObject org = orgs.getJSONObject(0);
            return org.getInt("orgId");
        }
        catch(JSONException exc) {
            TLDiag.w(TAG, "Excpetion reading override org id");
        }
        return 0;
    }

    public long Time() {
        return jsonObj.optLong("time", 0);
    }

    public String Type() {
        return jsonObj.optString("eventTypeId", "");
    }

}

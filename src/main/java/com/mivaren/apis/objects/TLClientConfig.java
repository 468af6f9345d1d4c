/*
 * Wraps a client configuration document and exposes two lists from it: the entries under
 * clientConfigs and the per-organisation groups under orgs. Each call walks the array again and
 * builds new wrapper objects from each element's text, skipping elements that are not objects. A
 * missing or mistyped array, or any error thrown while building, ends the walk and returns what
 * was collected so far.
 */
package com.mivaren.apis.objects;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TLClientConfig  extends TLBase {
    public List<TLClientConfigEntry> clientConfigEntries() {
        List<TLClientConfigEntry> retVal = new ArrayList<>();

        try {
            JSONArray orgConfigs = jsonObj.getJSONArray("clientConfigs");

            for (int i = 0; i < orgConfigs.length(); i ++) {
                JSONObject config = orgConfigs.optJSONObject(i);

                if (config != null) {
                    TLClientConfigEntry orgConfig = new TLClientConfigEntry(config.toString());
                    retVal.add(orgConfig);
                }
            }
        } catch (Exception ignored) {
        }

        return retVal;
    }

    public List<TLClientConfigOrgEntry> clientConfigOrgEntries() {
        List<TLClientConfigOrgEntry> retVal = new ArrayList<>();

        try {
            JSONArray orgs = jsonObj.getJSONArray("orgs");

            for (int i = 0; i < orgs.length(); i ++) {
                JSONObject org = orgs.optJSONObject(i);

                if (org != null) {
                    TLClientConfigOrgEntry orgEntry = new TLClientConfigOrgEntry(org.toString());
                    retVal.add(orgEntry);
                }
            }
        } catch (Exception ignored) {
        }

        return retVal;
    }

    public TLClientConfig(String strJson) {
        super(strJson);
    }

    /**
     * Gives the same text as ToJsonStr, which the String constructor can parse again.
     */
    public String serialize() {
        return ToJsonStr();
    }

    @Override
    public String toString() {
        return "TLClientConfig{ " + ToJsonStr() + " }";
    }
}

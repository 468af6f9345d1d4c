/*
 * Represents one organisation's block of client configuration, giving its org id and its own list
 * of config entries.
 */
package com.mivaren.apis.objects;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TLClientConfigOrgEntry extends TLBase{
    /**
     * Same walk as TLClientConfig.clientConfigEntries: non-object elements are skipped, and any
     * error returns the entries gathered so far.
     */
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

    public TLClientConfigOrgEntry(String strJson) {
        super(strJson);
    }

    public int getOrgId() {
        // A missing orgId gives 0.
        return jsonObj.optInt("orgId", 0);
    }

    @Override
    public String toString() {
        return "TLClientConfigOrgEntry{ " + ToJsonStr() + " }";
    }
}

/*
 * Serializable app configuration filled by Gson, holding an id, an API key, a personal-data host
 * and a scoring-system type id, exposed through getters only.
 */
package com.talvolia.datamodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BWAppConfig implements Serializable {
    @SerializedName("id")
    int id;
    @SerializedName("key")
    String key;
    @SerializedName("personalDataHost")
    String personalDataHost;
    @SerializedName("scoringSystemTypeId")
    String scoringSystemTypeId;


    /**
     * Returns the field bound to the JSON key "key".
     */
    public String getApiKey() {
        return key;
    }
    public int getId() {
        return id;
    }
    public String getPersonalDataHost() {
        return personalDataHost;
    }
    public String getScoringSystemTypeId() {
        return scoringSystemTypeId;
    }
}

/*
 * Holds the single workspace that a register response returns under the workspace key.
 */
package com.talvolia.datamodel;

import com.google.gson.annotations.SerializedName;

public class MTRegisterResponse {

    @SerializedName("workspace")
    BWWorkspace workspace;

    public BWWorkspace getWorkspace() {
        return workspace;
    }

}

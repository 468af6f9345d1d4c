/*
 * Holds the workspace list of a login response, read from the workspaces key.
 */
package com.talvolia.datamodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class MTLoginResponse implements Serializable {

    @SerializedName("workspaces")
    private List<BWWorkspace> workspaces;

    public List<BWWorkspace> getWorkspaces() {
        // Sorts the stored list in place by app name on every call; a missing list throws.
        Collections.sort(workspaces);
        return workspaces;
    }

}

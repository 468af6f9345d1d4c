/*
 * Holds a profile within one organisation and formats its optional text fields for display. Null
 * or empty values become either an empty string or the localised not-available text.
 */
package com.talvolia.datamodel;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talvolia.R;
import com.mivaren.apis.objects.TLOrgProfile;

import java.io.Serializable;

public class BWOrgProfile implements Serializable {

    private int orgId;
    private String orgName;
    private String externalId;
    private String jobTitle;

    /**
     * Sets only the org id. Name, external id and job title stay null, so the OrEmpty getters give
     * '' and the OrNa getters give the NA text.
     */
    public BWOrgProfile(int orgId) {
        this.orgId = orgId;
    }

    /**
     * Constructor.
     *
     * @param tlOrgProfile entity on which to base this instance
     */
    public BWOrgProfile(TLOrgProfile tlOrgProfile) {
        this.orgId = tlOrgProfile.OrgId();
        this.orgName = tlOrgProfile.OrgName();
        this.externalId = tlOrgProfile.ExternalId();
        this.jobTitle = tlOrgProfile.JobTitle();
    }

    private String sanitizeEmpty(@NonNull Context context, String in) {
        return( in == null || in.isEmpty() ? "" : in );
    }

    /**
     * For example, a null or '' job title displays as the NA string, while 'Engineer' passes
     * through unchanged.
     */
    private String sanitizeNa(@NonNull Context context, String in) {
        return( in == null || in.isEmpty() ? context.getString(R.string.NA) : in );
    }

    public String getExternalIdOrEmpty(@NonNull Context context) {
        return sanitizeEmpty(context, externalId);
    }
    public String getExternalIdOrNa(@NonNull Context context) {
        return sanitizeNa(context, externalId);
    }
    public String getJobTitleOrEmpty(@NonNull Context context) {
        return sanitizeEmpty(context, jobTitle);
    }
    public String getJobTitleOrNa(@NonNull Context context) {
        return sanitizeNa(context, jobTitle);
    }

    // Accessors
    public int getOrgId() {
        return orgId;
    }
    public String getOrgName() { return orgName; }

    // Mutators
    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }
}

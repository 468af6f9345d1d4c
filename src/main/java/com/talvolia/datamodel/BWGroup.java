/*
 * Group model with contact details, built from explicit values or from a TLGroup and turned back
 * into one by group(). During TLGroup conversion, contact fields holding the literal text "null"
 * become real nulls. setBwOrganisation attaches an organisation and overwrites the organisation
 * name with its name.
 */
package com.talvolia.datamodel;

import com.mivaren.apis.objects.TLGroup;

public class BWGroup {

    // region static private definitions

    private static String nullStr = "null";

    // endregion


    // region private definitions

    private int id;
    private int orgId;
    private String name;
    private String organization;
    private String contactName;
    private String contactPhone;
    private String contactEmail;
    private BWOrganization bwOrganisation;


    // endregion


    // region public definitions

    @SuppressWarnings("unused")
    public BWGroup(final int id, final int orgId, final String name, final String organization,
                   final String contactName, final String contactPhone, final String contactEmail) {
        this.id = id;
        this.orgId = orgId;
        this.name = name;
        this.organization = organization;
        this.contactName = contactName;
        this.contactPhone = contactPhone;
        this.contactEmail = contactEmail;
    }


    public BWOrganization getBwOrganisation() {
        return bwOrganisation;
    }

    public void setBwOrganisation(final BWOrganization bwOrganisation) {
        // A null argument is ignored, leaving both the attached organisation and the organisation
        // name unchanged. Otherwise organization is replaced by the new organisation's name.
        if(bwOrganisation==null)
            return;

        this.bwOrganisation = bwOrganisation;
        this.organization = bwOrganisation.getName();
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrgId() {
        return orgId;
    }

    public String getOrganization() {
        return organization;
    }

    // endregion


    // region TLGroup conversion

    public BWGroup(TLGroup group) {
        id = group.Id();
        orgId = group.OrgId();
        name = group.Name();
        organization = group.Organization();
        // Each contact value from the TLGroup must be non-null, since equals is called on it.
        // "null" maps to null, and any other value is kept.
        contactName = group.ContactName().equals(nullStr) ? null : group.ContactName();
        contactPhone = group.ContactPhone().equals(nullStr) ? null : group.ContactPhone();
        contactEmail = group.ContactEmail().equals(nullStr) ? null : group.ContactEmail();
    }

    public TLGroup group() {
        // Builds a new TLGroup from the current values. A name set by setBwOrganisation goes out
        // as Organization, contacts that arrived as "null" go out as null, and the attached
        // BWOrganization itself is not carried.
        return new TLGroup(getId(), getOrgId(), getName(), getOrganization(), getContactName(),
                getContactPhone(), getContactEmail());
    }

    // endregion


}

/*
 * Holds an organisation's id, name and contact details, converts to and from the API record, and
 * offers a comparator that sorts by name.
 */
package com.talvolia.datamodel;

import androidx.annotation.NonNull;

import com.mivaren.apis.objects.TLOrganization;

import java.util.Comparator;

public class BWOrganization {

    /**
     * Contact strings from the API record that equal this literal text are stored as Java null.
     */
    private static String nullStr = "null";
    private int id;
    private String name;
    private String contactName;
    private String contactPhone;
    private String contactEmail;

    // Constructors
    public BWOrganization(int id, String name, String contactName, String contactPhone, String contactEmail) {
        this.id = id;
        this.name = name;
        this.contactName = contactName;
        this.contactPhone = contactPhone;
        this.contactEmail = contactEmail;
    }
    public BWOrganization(@NonNull TLOrganization tlOrganization) {
        this.id = tlOrganization.Id();
        this.name = tlOrganization.Name();
        // Calls equals on the record's value, so each contact getter must return a non-null string
        // here.
        this.contactName = tlOrganization.ContactName().equals(nullStr) ? null : tlOrganization.ContactName();
        this.contactPhone = tlOrganization.ContactPhone().equals(nullStr) ? null : tlOrganization.ContactPhone();
        this.contactEmail = tlOrganization.ContactEmail().equals(nullStr) ? null : tlOrganization.ContactEmail();
    }

    // Accessors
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
    public TLOrganization organization() {
        // Builds a new record from the current fields, passing null for any contact that was
        // stored as null.
        return new TLOrganization(this.id, this.name, this.contactName, this.contactPhone, this.contactEmail);
    }

    // Comparator for sort by name of organization
    public static final Comparator<BWOrganization> COMPARATOR_ORG = new Comparator<BWOrganization>() {
        @Override
        public int compare(BWOrganization org1, BWOrganization org2) {
            // Orders by String.compareTo on the names, which is case-sensitive and expects both
            // names to be non-null.
            return org1.getName().compareTo(org2.getName());
        }
    };
}

package com.talvolia.datamodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The human identity a workspace signs in as (the workspace JSON's "identityHuman"). The
 * annotations fix all JSON names.
 */
public class UserAccount implements Serializable {
    @SerializedName("firstName")
    String firstName;
    @SerializedName("lastName")
    String lastName;
    @SerializedName("isCustomer")
    boolean isCustomer;
    @SerializedName("isSdkMonitoring")
    boolean isSdkMonitoring;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public boolean isCustomer() {
        return isCustomer;
    }

    public boolean isSdkMonitoring() {
        return isSdkMonitoring;
    }
}

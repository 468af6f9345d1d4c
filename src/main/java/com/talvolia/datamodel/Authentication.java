/*
 * Serializable login record filled by Gson: id, credentials, confirmation and activation flags,
 * access token and SSO type, each bound to its JSON key by @SerializedName.
 */
package com.talvolia.datamodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Authentication implements Serializable {

    @SerializedName("id")
    int id;
    @SerializedName("deeplink")
    boolean deeplink;
    @SerializedName("username")
    String username;
    @SerializedName("password")
    String password;
    @SerializedName("isConfirmed")
    boolean isConfirmed;
    @SerializedName("isClientActivated")
    boolean isClientActivated;
    /**
     * The JSON key accessToken fills this field, which is read back through getToken().
     */
    @SerializedName("accessToken")
    String token;
    @SerializedName("ssoType")
    String ssoType;

    /**
     * Autoboxes the primitive field, so the result is never null.
     */
    public Boolean getDeeplink() {
        return deeplink;
    }

    public int getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }

    public String getSsoType() {
        return ssoType;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public boolean isClientActivated() {
        return isClientActivated;
    }

    /**
     * The argument is unboxed into a primitive field, so passing null throws NullPointerException.
     */
    public void setDeeplink(Boolean deeplink) {
        this.deeplink = deeplink;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSsoType(String ssoType) {
        this.ssoType = ssoType;
    }

    public void setUsername(String username) {
        this.username = username;
    }


}

/*
 * Holds the fields of a multi-tenant registration request, built by one of two factories that set
 * either an external id or a username together with password and language id; first name, last
 * name and registration token are added later through setters. registerMT reads each field and
 * sends only the non-null ones.
 */
package com.mivaren.apis.util.auth;

public final class TLAuthenticationRegisterRequest {

    private String externalId;
    private String username;
    private String password;
    private String firstName;
    private String lastName;
    private String languageId;
    private String registrationToken;

    public static TLAuthenticationRegisterRequest withExternalId(String externalId, String password, String languageId) {
        TLAuthenticationRegisterRequest request = new TLAuthenticationRegisterRequest();
        request.externalId = externalId;
        request.password = password;
        request.languageId = languageId;
        return request;
    }

    public static TLAuthenticationRegisterRequest withUsername(String username, String password, String languageId) {
        TLAuthenticationRegisterRequest request = new TLAuthenticationRegisterRequest();
        request.username = username;
        request.password = password;
        request.languageId = languageId;
        return request;
    }

    /**
     * Private so that instances are built only through the two factories.
     */
    private TLAuthenticationRegisterRequest() { }

    public String getExternalId() {
        return externalId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLanguageId() {
        return languageId;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPassword() {
        return password;
    }

    public String getRegistrationToken() {
        return registrationToken;
    }

    /**
     * Returns the username when set, else the external id, so a request from withExternalId
     * reports its external id here.
     */
    public String getUser() {
        return username == null ? externalId : username;
    }

    public String getUsername() {
        return username;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setRegistrationToken(String registrationToken) {
        this.registrationToken = registrationToken;
    }
}

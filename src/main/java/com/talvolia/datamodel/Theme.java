/*
 * Holds an app's branding and contact data inside a serialized workspace. The app name, API key,
 * privacy and terms links and support email sit at the top level; the colours and logo link sit in
 * the nested Mobile block. Getters for nested values return null when that block is absent, so
 * callers make one null check instead of two.
 */
package com.talvolia.datamodel;

import java.io.Serializable;

public class Theme implements Serializable {

    private String apiKey;
    private Mobile mobile;
    private String appName;
    private String privacyPolicyURL;
    private String supportEmail;
    private String termsOfServiceURL;

    public String getAccent1Color() {
        if (mobile == null) return null;
        return mobile.accent1Color;
    }

    public String getAccent2Color() {
        if (mobile == null) return null;
        return mobile.accent2Color;
    }

    public String getAccent3Color() {
        if (mobile == null) return null;
        return mobile.accent3Color;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getAppName() {
        return appName;
    }

    public String getLogoURL() {
        if (mobile == null) return null;
        return mobile.logoURL;
    }

    public String getPrimaryColor() {
        if (mobile == null) return null;
        return mobile.primaryColor;
    }

    public String getPrivacyPolicyURL() {
        return privacyPolicyURL;
    }

    public String getSecondaryColor() {
        if (mobile == null) return null;
        return mobile.secondaryColor;
    }

    public String getSupportEmail() {
        return supportEmail;
    }

    public String getTermsOfServiceURL() {
        return termsOfServiceURL;
    }

    /**
     * The nested class has no accessors of its own; only Theme reads these private fields, through
     * its getters.
     */
    public static class Mobile  implements Serializable {
        private String accent1Color;
        private String accent2Color;
        private String accent3Color;
        private String logoURL;
        private String primaryColor;
        private String secondaryColor;
    }
}

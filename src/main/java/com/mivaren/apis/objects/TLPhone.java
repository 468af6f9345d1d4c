package com.mivaren.apis.objects;

import org.json.JSONObject;

/**
 * This class represents a phone object
 */
public class TLPhone extends TLBase {

    private static final String TAG = "TLPhone";

    public enum PhoneType {
        home,
        work,
        mobile,
        main,
        homeFax,
        workFax,
        pager,
        other
    }

    /**
     * Using a JSON string as the original phone object creates a convenience object for use in the SDK
     * @param json JSON String
     */
    public TLPhone(String json) {
        super(json);
    }

    /**
     * Using a JSON object as the original phone object creates a convenience object for use in the SDK
     * @param jsonObj JSON object
     */
    public TLPhone(JSONObject jsonObj) {
        super(jsonObj);
    }

    /**
     * Gets the internal string used for {@link PhoneType}
     * @return String
     */
    private String PhoneTypeId() {
        // Private no-argument overload. The public static PhoneTypeId(PhoneType) converts in the
        // other direction.
        return optString(jsonObj,"identityPhoneType", "");
    }

    /**
     * Get the {@link PhoneType} of this object
     * @return {@link PhoneType}
     */
    public PhoneType PhoneType() {
        String typeId = PhoneTypeId();

        // Matching is case-sensitive. A missing type, an unknown type and "Main" itself all give
        // main, so main cannot tell a stored "Main" from no type.
        switch (typeId) {
            case "Mobile":
                return PhoneType.mobile;
            case "HomeFax":
                return PhoneType.homeFax;
            case "WorkFax":
                return PhoneType.workFax;
            case "Home":
                return PhoneType.home;
            case "Main":
                return PhoneType.main;
            case "Work":
                return PhoneType.work;
            case "Other":
                return PhoneType.other;
            case "Pager":
                return PhoneType.pager;
            default:
                return PhoneType.main;
        }
    }

    /**
     * Converts {@link PhoneType} to its string internal value
     * @param type {@link PhoneType}
     * @return String
     */
    public static String PhoneTypeId(PhoneType type) {

        // Inverse of PhoneType(). A null type throws NullPointerException at the switch. No
        // current constant reaches the default.
        switch (type) {
            case mobile:
                return "Mobile";
            case homeFax:
                return "HomeFax";
            case workFax:
                return "WorkFax";
            case home:
                return "Home";
            case main:
                return "Main";
            case work:
                return "Work";
            case other:
                return "Other";
            case pager:
                return "Pager";
            default:
                return "Main";
        }
    }

    /**
     * Returns whether the number is a primary number or not
     * @return boolean
     */
    public boolean IsPrimary() {
        // An absent isPrimary reads as false.
        return jsonObj.optBoolean("isPrimary", false);
    }

    /**
     * Returns the label of the phone number
     * @return String
     */
    public String Label(){
        return optString(jsonObj,"label","");
    }

    /**
     * Returns the phone number
     * @return String
     */
    public String Phone(){
        return optString(jsonObj,"phone", "");
    }
}

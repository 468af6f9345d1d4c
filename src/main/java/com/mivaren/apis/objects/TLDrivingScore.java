/*
 * Reads driving-score figures from a JSON object held in the inherited jsonObj. Score builds a
 * camel-case key from a scope, an indicator and a "last" flag. Plain getters cover the trip
 * category, weekly distance and week. Missing keys fall back to 0, "0" or "" rather than throwing.
 */
package com.mivaren.apis.objects;

import java.util.Locale;

import org.json.JSONObject;

public class TLDrivingScore extends TLBase {
    public static enum Scope {
        COMMON,
        CITY,
        HIGHWAY;
    }

    public static enum Indicator {
        SAFETY,
        COOL,
        ALERT,
        ECO,
        ECOGHG,
        ACCELERATION,
        DECELERATION,
        CORNERING,
        JERK,
        SWERVE,
        PHONEHANDLING,
        SPEEDING;
    }

    public TLDrivingScore(String json) { super(json); }

    /**
     * Builds the key from an optional "last", then the scope prefix, then the indicator, and
     * capitalises each part that follows another. For example, (CITY, SAFETY, false) reads
     * "citySafety", (HIGHWAY, ECO, true) reads "lastHighwayEco", and (COMMON, JERK, false) reads
     * plain "jerk". An absent key yields 0.
     */
    public double Score(Scope s, Indicator i, boolean last) {
        // String converters
        String scope = scopeToPrefix(s);
        // COMMON maps to an empty prefix, so the length check keeps substring from running on "".
        if (last && scope.length() > 0)
            scope = scope.substring(0,1).toUpperCase(Locale.US) + scope.substring(1);

        String ind = indicatorToPrefix(i);
        // The indicator is capitalised only when something comes before it, so with COMMON and
        // last false it stays lower-case.
        if (scope.length() > 0 || last)
            ind = ind.substring(0,1).toUpperCase(Locale.US) + ind.substring(1);

        return jsonObj.optDouble((last ? "last" : "") + scope + ind, 0);
    }

    public TLDrivingScore(JSONObject jsonObj) {
        super(jsonObj);
    }

    private String indicatorToPrefix(Indicator i) {
        switch (i) {
            case SAFETY : return "safety";
            case COOL : return "cool";
            case ALERT : return "alert";
            case ECO : return "eco";
            case ECOGHG : return "ecoGHG";
            case ACCELERATION : return "acceleration";
            case DECELERATION : return "deceleration";
            case CORNERING : return "cornering";
            case JERK : return "jerk";
            case SWERVE : return "swerve";
            case PHONEHANDLING : return "phoneHandling";
            case SPEEDING : return "speeding";
            default : return "";
        }
    }

    /**
     * Only CITY and HIGHWAY have prefixes. COMMON falls to the default and adds nothing to the
     * key.
     */
    private String scopeToPrefix(Scope s) {
        switch (s) {
            case CITY : return "city";
            case HIGHWAY : return "highway";
            default : return "";
        }
    }

    public String TripCategoryId() {
        return jsonObj.optString("tripCategoryId","0");
    }

    public double TripDistanceMetersWeeklySum() { return jsonObj.optDouble("tripDistanceMetersWeeklySum", 0); }

    public String Week() { return jsonObj.optString("week", ""); }
}

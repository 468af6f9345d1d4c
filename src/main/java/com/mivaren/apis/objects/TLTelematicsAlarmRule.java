/*
 * Wraps a telematics alarm rule: its flags, id, name, an optional Android audio file and the event
 * condition that triggers it. Nested objects are read on demand from "audioFileAndroid" and
 * "conditionTelematicsEvent". When one is missing, an empty TLFile or Condition is returned
 * instead of null, so callers can chain accessors without null checks.
 */
package com.mivaren.apis.objects;

import org.json.JSONException;
import org.json.JSONObject;

public class TLTelematicsAlarmRule extends TLBase {
    /**
     * The event type, minimum duration in ms and minimum threshold an event must meet for the rule
     * to fire, read from the nested condition object.
     */
    public static class Condition extends TLBase {

        private Condition(String data) {
            super(data);
        }

        private Condition(JSONObject obj) {
            super(obj);
        }

        private Condition() {
            super();
        }

        /**
         * Unrecognised or missing type ids map to UNKNOWN through TLTelematicsEventType.eventType.
         */
        public TLTelematicsEventType Type() {
            return TLTelematicsEventType.eventType(optString(jsonObj, "telematicsEventTypeId", ""));
        }
        public long MinDurMs() {
            return jsonObj.optLong("telematicsEventDurMsMin", 0);
        }
        public double MinThreshold() {
            return jsonObj.optDouble( "telematicsEventThresholdMin", 0.0);
        }
        /**
         * Defaults to true, unlike the rule's other flags, which default to false.
         */
        public boolean RealTime() { return jsonObj.optBoolean("telematicsEventIsRealTime", true); }

    }

    private static final String TAG = "TLTelematicsAlarmRule";

    public TLTelematicsAlarmRule(String data) {
        super(data);
    }

    public TLTelematicsAlarmRule(JSONObject obj) {
        super(obj);
    }

    public boolean IsActive() { return jsonObj.optBoolean("isActive", false); }
    public boolean IsAlertDriver() { return jsonObj.optBoolean("isAlertDriver", false); }
    public boolean IsAlertActive() { return jsonObj.optBoolean("isAlertActive", false); }

    /**
     * A missing or non-object "audioFileAndroid" gives a TLFile from its no-argument constructor.
     */
    public TLFile AudioFile() {
        try {
            return new TLFile(jsonObj.getJSONObject("audioFileAndroid"));
        }
        catch (JSONException exc)
        {
            return new TLFile();
        }
    }

    public long Id() { return jsonObj.optLong("id", 0); }

    public String Name() { return optString(jsonObj, "name", ""); }

    /**
     * A missing condition yields an empty Condition whose accessors all return their defaults.
     */
    public Condition Condition() {
        try {
            return new Condition(jsonObj.getJSONObject("conditionTelematicsEvent"));
        }
        catch (JSONException exc)
        {
            return new Condition();
        }
    }
}

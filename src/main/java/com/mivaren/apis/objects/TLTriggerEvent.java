/*
 * Wraps a trigger-event JSON object and classifies it by its "__typename" field. Both constructors
 * pass their input straight to TLBase, whose jsonObj field TypenameStr reads. Typename() maps each
 * known PascalCase type name to the matching lower-camel enum constant and maps anything else to
 * unknown.
 */
package com.mivaren.apis.objects;

import org.json.JSONObject;

// TLTriggerEvent contains information about trigger events
public class TLTriggerEvent extends TLBase {
    /**
     * The constants are lower camel case, while the names matched in Typename() are PascalCase;
     * unknown is the result for any name that is not listed.
     */
    public enum Typename {
        geoFence,
        trip,
        telematicsEvent,
        jobActivityLog,
        jobTrackingEvent,
        smartWitnessVideoRequest,
        drivingScore,
        geoFenceEvent,
        geoFenceTransactionLog,
        jobGeoFenceEvent,
        fuelEvent,
        fuelTransaction,
        unknown;
    }

    private static final String TAG = "TLTriggerEvent";

    public TLTriggerEvent(JSONObject jobj)
    {
        super(jobj);
    }

    public TLTriggerEvent(String jstr)
    {
        super(jstr);
    }

    public Typename Typename()
    {
        // The match is exact and case-sensitive, so "trip" or "TRIP" falls to the default branch
        // and yields unknown, just as an empty string does.
        switch(TypenameStr()) {
            case "TelematicsEvent":
                return com.mivaren.apis.objects.TLTriggerEvent.Typename.telematicsEvent;
            case "Trip":
                return com.mivaren.apis.objects.TLTriggerEvent.Typename.trip;
            case "FuelEvent":
                return com.mivaren.apis.objects.TLTriggerEvent.Typename.fuelEvent;
            case "GeoFence":
                return com.mivaren.apis.objects.TLTriggerEvent.Typename.geoFence;
            case "JobActivityLog":
                return com.mivaren.apis.objects.TLTriggerEvent.Typename.jobActivityLog;
            case "JobTrackingEvent":
                return com.mivaren.apis.objects.TLTriggerEvent.Typename.jobTrackingEvent;
            case "SmartWitnessVideoRequest":
                return com.mivaren.apis.objects.TLTriggerEvent.Typename.smartWitnessVideoRequest;
            case "DrivingScore":
                return com.mivaren.apis.objects.TLTriggerEvent.Typename.drivingScore;
            case "GeoFenceTransactionLog":
                return com.mivaren.apis.objects.TLTriggerEvent.Typename.geoFenceTransactionLog;
            case "GeoFenceEvent":
                return com.mivaren.apis.objects.TLTriggerEvent.Typename.geoFenceEvent;
            case "JobGeoFenceEvent":
                return com.mivaren.apis.objects.TLTriggerEvent.Typename.jobGeoFenceEvent;
            case "FuelTransaction":
                return com.mivaren.apis.objects.TLTriggerEvent.Typename.fuelTransaction;
            default:
                return com.mivaren.apis.objects.TLTriggerEvent.Typename.unknown;
        }
    }

    private String TypenameStr()
    {
        // Reads "__typename" from jsonObj with "" as the fallback value, and "" matches no case in
        // Typename().
        return TLBase.optString(jsonObj, "__typename", "");
    }

}

/*
 * Wraps one telematics event, such as a hard brake or speeding, with location, speeds, severity,
 * trip reference, time and an optional map trace. Most accessors call org.json opt methods without
 * defaults: missing doubles read as NaN, longs as 0 and strings as "". SpeedLimit and Type combine
 * fields to interpret the event.
 */
package com.mivaren.apis.objects;

import com.mivaren.apis.util.TLDiag;

import java.util.ArrayList;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class TLTelematicsEvent extends TLBase {

    private static final String TAG = "TLTelematicsEvent";

    public TLTelematicsEvent(String data) {
        super(data);
    }

    public TLTelematicsEvent(JSONObject obj) {super(obj);}

    public long Duration() { return jsonObj.optLong("dur"); }
    public long Id() { return jsonObj.optLong("id", 0); }
    public String Label() { return jsonObj.optString("label"); }
    public double Latitude() { return jsonObj.optDouble("lat"); }
    public double Longitude() { return jsonObj.optDouble("lng"); }
    public double Severity() { return jsonObj.optDouble("severity"); }
    public double SeverityUnscaled() { return jsonObj.optDouble("severityUnscaled"); }
    public double Speed() { return jsonObj.optDouble("spd"); }
    public double SpdAvg() { return jsonObj.optDouble("spdAvg"); }
    public double SpdMax() { return jsonObj.optDouble("spdMax"); }
    public double SpdLimitMin() { return jsonObj.optDouble("spdLimitMin"); }
    public double SpdLimitMax() { return jsonObj.optDouble("spdLimitMax"); }
    public double SpdExcessAvg() { return jsonObj.optDouble("spdExcessAvg"); }
    public String TripId() { return jsonObj.optString("tripId"); }

    /**
     * For SPEED events with a zero minimum limit, falls back to the unscaled severity; with
     * spdLimitMin 0 and severityUnscaled 27.8 it returns 27.8. A missing spdLimitMin reads as NaN,
     * which is not 0.0, so NaN is returned.
     */
    public double SpeedLimit() {
        double limit = SpdLimitMin();
        if (limit == 0.0 && Type() == TLTelematicsEventType.SPEED) limit = SeverityUnscaled();
        return limit;
    }

    public long Time() { return getTimeStamp("time", "timeZone"); }

    public TimeZone TimeZone() {
        return GetTimeZoneIfExist("timeZone");
    }

    public TLTelematicsEventType Type() {
        return TLTelematicsEventType.eventType(jsonObj.optString("type"));
    }

    /**
     * Parses "trip" as a serialised trip string, passing "" when absent. Any exception is logged
     * and null is returned.
     */
    public TLTrip Trip() {
        try {

            String temp = jsonObj.optString("trip");
            return new TLTrip(temp);
        } catch (Exception exc) {
            TLDiag.d(TAG, "Exception in ctor", exc);
        }
        return null;
    }

    /**
     * Reads "mapPoints" as objects with lat and lng; non-object entries are skipped, missing
     * coordinates become 0, and (0, 0) points are kept.
     */
    public ArrayList<TLPoint> MapPoints() {
        ArrayList<TLPoint> out =    new ArrayList<>();
        JSONArray jMapPoints = jsonObj.optJSONArray("mapPoints");

        if (jMapPoints != null) {

            int length = jMapPoints.length();

            for (int l = 0; l < length; l++) {
                JSONObject point = jMapPoints.optJSONObject(l);
                if (point != null) {
                    double lat = point.optDouble("lat", 0);
                    double lng = point.optDouble("lng", 0);

                    out.add(new TLPoint(lat, lng));
                }
            }
        }

        return out;
    }

}

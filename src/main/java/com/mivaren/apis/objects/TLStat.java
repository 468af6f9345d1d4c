/*
 * Gives read-only access to a group's driving statistics: distance-weighted weekly score sums for
 * alerts, cool, eco, greenhouse gas, safety and speeding, plus total and weekly trip distance sums
 * in metres. Each value is read from the JSON key of the same camel-case name on every call.
 */
package com.mivaren.apis.objects;

import org.json.JSONObject;

public class TLStat extends TLBase {

    public TLStat(JSONObject obj) {
        super(obj);
    }
    public TLStat(String data) { super(data);}
    public double AlertSumWeightedByTripDistanceMetersWeeklySum() { return jsonObj.optDouble("alertSumWeightedByTripDistanceMetersWeeklySum", 0); }
    public double CoolSumWeightedByTripDistanceMetersWeeklySum() { return jsonObj.optDouble("coolSumWeightedByTripDistanceMetersWeeklySum", 0); }
    public double EcoGHGSumWeightedByTripDistanceMetersWeeklySum() { return jsonObj.optDouble("ecoGHGSumWeightedByTripDistanceMetersWeeklySum", 0); }
    public double EcoSumWeightedByTripDistanceMetersWeeklySum() { return jsonObj.optDouble("ecoSumWeightedByTripDistanceMetersWeeklySum", 0); }
    /**
     * Defaults to -1, not 0, so a missing group id can be told apart from a real group 0.
     */
    public int GroupId() { return jsonObj.optInt("groupId", -1); }
    public double SafetySumWeightedByTripDistanceMetersWeeklySum() { return jsonObj.optDouble("safetySumWeightedByTripDistanceMetersWeeklySum", 0); }
    public double SpeedingSumWeightedByTripDistanceMetersWeeklySum() { return jsonObj.optDouble("speedingSumWeightedByTripDistanceMetersWeeklySum", 0); }
    /**
     * Every numeric statistic defaults to 0 when its key is absent.
     */
    public double TripDistanceMetersSumSum() { return jsonObj.optDouble("tripDistanceMetersSumSum", 0); }
    public double TripDistanceMetersWeeklySumSum() { return jsonObj.optDouble("tripDistanceMetersWeeklySumSum", 0); }
}

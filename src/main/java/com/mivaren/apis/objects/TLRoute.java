/*
 * Wraps a route JSON object, held in the inherited jsonObj, and exposes its totals, addresses,
 * bounding box, polyline points and turn-by-turn segments through read-only accessors. Each
 * accessor re-reads the JSON on every call, so nothing is cached and each list is rebuilt fresh.
 * Missing keys fall back to zero, empty strings or empty lists. A parse failure part-way through
 * returns whatever was collected before it.
 */
package com.mivaren.apis.objects;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TLRoute extends TLBase {
    private static final String TAG = "TLRoute";

    /**
     * Reads "mapLocations" as an array of [lat, lng] pairs, skipping pairs shorter than two and
     * points at exactly (0, 0); for [[45.1,-75.2],[0,0],[12]] only one point is returned. A
     * missing key or a non-array element throws, the catch swallows it, and the points gathered so
     * far are returned.
     */
    public List<TLPoint> MapPoints() {
        ArrayList<TLPoint> pts = new ArrayList<>();
        try {

            JSONArray mapPts = jsonObj.getJSONArray("mapLocations");
            for (int p = 0; p<mapPts.length(); p++)
            {
                JSONArray pt = mapPts.getJSONArray(p);
                if (pt.length() >= 2) {
                    double lat = pt.optDouble(0, 0.0);
                    double lng = pt.optDouble(1, 0.0);
                    if (lat != 0.0 || lng != 0.0) {
                        pts.add(new TLPoint(lat, lng));
                    }
                }
            }

        } catch (Exception e) {

        }

        return pts;
    }

    /**
     * Wraps each object in "segments" in a Segment that shares that JSONObject; a failure stops
     * the loop and keeps the segments already built.
     */
    public List<Segment> Segments() {

        ArrayList<Segment> segs = new ArrayList<>();

        try {
            JSONArray jsonSegments = jsonObj.getJSONArray("segments");
            for (int s = 0; s < jsonSegments.length(); s++) {
                JSONObject json = jsonSegments.getJSONObject(s);
                Segment seg = new Segment(json);
                segs.add(seg);
            }
        }
        catch (Exception e) {

        }

        return segs;
    }

    public static class Segment extends TLBase {

        private Segment(JSONObject obj) {
            super(obj);
        }

        private Segment(String data) {
            super(data);
        }

        public double DistanceMeters() { return jsonObj.optDouble("length", 0.0); }
        public long Duration() { return jsonObj.optLong("duration", 0); }
        public String Instruction() {
            return optString(jsonObj, "instruction", "");
        }
        public String RoadName() { return optString(jsonObj, "roadName", ""); }

        /**
         * Reads "startLoc" as a [lat, lng] pair; a missing, short or all-zero pair yields the
         * point (0, 0).
         */
        public TLPoint StartPoint() {

            try {

                JSONArray startLoc = jsonObj.getJSONArray("startLoc");
                if (startLoc.length() >= 2) {
                    double lat = startLoc.optDouble(0, 0.0);
                    double lng = startLoc.optDouble(1, 0.0);
                    if (lat != 0.0 | lng != 0.0) {
                        return new TLPoint(lat, lng);
                    }
                }

            } catch (Exception e) { }
            return new TLPoint(0.0, 0.0);
        }
    }

    private TLRoute(String data) {
        super(data);
    }

    public double DistanceMeters() { return jsonObj.optDouble("length", 0.0); }
    public long Duration() { return jsonObj.optLong("duration", 0); }

    public String EndAddress() {
        return optString(jsonObj, "endAddress", "");
    }

    /**
     * North and east edges of the route's bounding box, each 0 when absent; SouthWest gives the
     * opposite corner.
     */
    public TLPoint NorthEast() {
        return new TLPoint(
                jsonObj.optDouble("north", 0.0),
                jsonObj.optDouble("east", 0.0));
    }

    public TLPoint SouthWest() {
        return new TLPoint(
                jsonObj.optDouble("south", 0.0),
                jsonObj.optDouble("west", 0.0));
    }

    public String StartAddress() {
        return optString(jsonObj, "startAddress", "");
    }


}

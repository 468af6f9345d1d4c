/*
 * Models a geofence that can be read from JSON or built from code, and the long constructor writes
 * the same keys the getters read. TypeId and Type() translate between the enum and the "Area",
 * "Start", "Stop", "Trip" and "End" strings stored under "geoFenceType". Children and NestedIn
 * wrap related geofences, while Geometry and GeoFenceCollection wrap nested objects. Start and end
 * times each pair with their own time-zone key.
 */
package com.mivaren.apis.objects;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TLGeoFence extends TLBase {

    public static enum Type {
        area,
        start,
        stop,
        trip,
        end,
        unknown
    }

    /**
     * A missing "children" key gives an empty list. If an element is not an object, the loop stops
     * and the children already added are kept.
     */
    public List<TLGeoFence> Children() {
        List<TLGeoFence> children = new ArrayList<TLGeoFence>();
        try {
            JSONArray jsonArr = jsonObj.getJSONArray("children");
            int len = jsonArr.length();
            for (int i = 0; i < len; i++) {
                children.add(new TLGeoFence(jsonArr.getJSONObject(i)));
            }
        } catch (JSONException e) {

        }
        return children;
    }

    @Override
    public long CreatedAt() {
        // Passes an empty zone key, so creation and update times are read without a per-record
        // time zone.
        return getTimeStamp("createdAt", "");
    }

    public long EndTime() {
        return getTimeStamp("endTime", "endTimeZone");
    }

    public TimeZone EndTimeZone() {
        return GetTimeZoneIfExist("endTimeZone");
    }

    public long StartTime() {
        return getTimeStamp("startTime", "startTimeZone");
    }

    public TimeZone StartTimeZone() {
        return GetTimeZoneIfExist("startTimeZone");
    }

    /**
     * Matching is exact and case-sensitive, so "area" or an absent type becomes unknown.
     */
    public Type Type() {
        String type = GeoFenceTypeId();
        switch (type) {
            case "Area"  : return Type.area;
            case "Start"  : return Type.start;
            case "Stop"	  : return Type.stop;
            case "Trip"	  : return Type.trip;
            case "End"	  : return Type.end;
            default		  : return Type.unknown;
        }
    }

    @Override
    public long UpdatedAt() {
        return getTimeStamp("updatedAt", "");
    }

    public TLGeoFence() {}

    public TLGeoFence(String json) { super(json); }

    public TLGeoFence(JSONObject jsonObj) {
        super(jsonObj);
    }

    /**
     * isActive is always written as true, and the collection id is nested as {"id": collectionId}.
     * nestedIn is written only for a non-null id, and distance and duration only when positive, so
     * a 0 leaves them absent and DistanceMeters and DurMS then read 0. putOpt skips a null name or
     * address. A JSONException stops the remaining puts and leaves a partly filled object.
     */
    public TLGeoFence(UUID id, String name, Type type, int order, String collectionId, UUID nestedInId, String address, double distanceMeters, long durMs, TLGeoFenceGeometry geometry) {
        try {
            jsonObj.put("id", id.toString());
            jsonObj.putOpt("name", name);
            jsonObj.put("geoFenceType", TypeId(type));
            jsonObj.put("order", order);
            jsonObj.put("isActive", true);

            JSONObject jsonCollectionId = new JSONObject();
            jsonCollectionId.put("id", collectionId);
            jsonObj.put("collection", jsonCollectionId);

            if (nestedInId != null) {
                JSONObject jsonNestedInId = new JSONObject();
                jsonNestedInId.put("id", nestedInId.toString());
                jsonObj.put("nestedIn", jsonNestedInId);
            }

            jsonObj.putOpt("address", address);

            if (distanceMeters > 0)
                jsonObj.put("distanceMeters", distanceMeters);

            if (durMs > 0)
                jsonObj.put("durMS", durMs);
            jsonObj.put("geometry", geometry.ToJson());
        } catch (JSONException e) {
        }
    }

    private String GeoFenceTypeId() {
        return optString(jsonObj, "geoFenceType", "");
    }

    /**
     * unknown maps to "", which Type() also reads back as unknown.
     */
    public static String TypeId(Type type) {
        switch (type) {
            case area	: return "Area";
            case start	: return "Start";
            case stop	: return "Stop";
            case trip	: return "Trip";
            case end	: return "End";
            default		: return "";
        }
    }

    public String Address() {
        return optString(jsonObj, "address", "");
    }

    public double DistanceMeters() {
        return jsonObj.optDouble("distanceMeters", 0);
    }

    public long DurMS() {
        return jsonObj.optLong("durMS");
    }

    public String ExternalId() {
        return optString(jsonObj, "externalId", "");
    }

    public TLGeoFenceCollection GeoFenceCollection() {
        // The nested collection value is passed in its string form and parsed again, and an absent
        // key passes "".
        return new TLGeoFenceCollection(optString(jsonObj, "collection", ""));
    }

    public TLGeoFenceGeometry Geometry() {
        return new TLGeoFenceGeometry(jsonObj.optJSONObject("geometry"));
    }

    public String Id() {
        return optString(jsonObj, "id", "");
    }

    public boolean IsActive() {
        return jsonObj.optBoolean("isActive", false);
    }

    public String Name() {
        return optString(jsonObj, "name", "");
    }

    public TLGeoFence NestedIn() {
        return new TLGeoFence(optString(jsonObj, "nestedIn", ""));
    }

    public int Order() {
        return jsonObj.optInt("order");
    }

    public double SpeedLimit() {
        // Without a default, org.json's optDouble returns NaN, not 0, when "speedLimit" is
        // missing.
        return jsonObj.optDouble("speedLimit");
    }
}

/*
 * Describes a geofence shape as a circle, polygon or polyline. Each shape-specific constructor
 * writes a "type" string plus a matching "circle", "polygon" or "polyline" entry, and Type()
 * together with the matching accessor reads them back. Point holds "lat" and "lng". Circle extends
 * Point, so its centre and "radiusMeters" sit side by side in one object, and Polyline keeps a
 * "coordinates" array with a "width". Nested shapes are written out through each object's ToJson.
 */
package com.mivaren.apis.objects;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TLGeoFenceGeometry extends TLBase {

    public static enum Type {
        circle,
        polygon,
        polyline,
        unknown
    }

    public TLGeoFenceGeometry() {}

    public TLGeoFenceGeometry(String json) { super(json); }

    public TLGeoFenceGeometry(JSONObject jsonObj) {
        super(jsonObj);
    }

    private String TypeId() {
        return optString(jsonObj, "type", "");
    }

    /**
     * Reads the "circle" entry whatever Type() says, so check the type first.
     */
    public Circle Circle() {
        return new Circle(jsonObj.optJSONObject("circle"));
    }

    /**
     * Each array element becomes a Point. A missing array gives an empty list, and a non-object
     * element ends the loop but keeps the points already read.
     */
    public List<Point> Polygon() {
        List<Point> polygon = new ArrayList<Point>();
        try {
            JSONArray jsonArr = jsonObj.getJSONArray("polygon");
            int len = jsonArr.length();
            for (int i = 0; i < len; i++) {
                polygon.add(new Point(jsonArr.getJSONObject(i)));
            }
        } catch (JSONException e) {

        }
        return polygon;
    }

    public Polyline Polyline() {
        return new Polyline(jsonObj.optJSONObject("polyline"));
    }

    /**
     * This is the case-sensitive inverse of TypeId, so "Circle" gives circle, while "circle" or a
     * missing type gives unknown.
     */
    public Type Type() {
        String type = TypeId();
        switch (type) {
            case "Circle"  : return Type.circle;
            case "Polygon"  : return Type.polygon;
            case "Polyline"	  : return Type.polyline;
            default		  : return Type.unknown;
        }
    }

    public static String TypeId(Type type) {
        switch (type) {
            case circle   : return "Circle";
            case polygon  : return "Polygon";
            case polyline : return "Polyline";
            default		: return "";
        }
    }

    public TLGeoFenceGeometry(Circle circle) {
        try {
            jsonObj.put("type", TypeId(Type.circle));
            jsonObj.put("circle", circle.ToJson());
        } catch (JSONException e) {

        }
    }

    /**
     * Points are written in list order, and an empty list stores an empty "polygon" array.
     */
    public TLGeoFenceGeometry(List<Point> polygon) {
        try {
            jsonObj.put("type", TypeId(Type.polygon));
            JSONArray jsonArr = new JSONArray();
            for (Point item : polygon) {
                jsonArr.put(item.ToJson());
            }
            jsonObj.put("polygon", jsonArr);
        } catch (JSONException e) {

        }
    }

    public TLGeoFenceGeometry(Polyline polyline) {
        try {
            jsonObj.put("type", TypeId(Type.polyline));
            jsonObj.put("polyline", polyline.ToJson());
        } catch (JSONException e) {

        }
    }

    public static class Circle extends Point {
        public Circle(String json) { super(json); }

        public Circle(JSONObject jsonObj) {
            super(jsonObj);
        }

        /**
         * super(center) copies only the centre's lat and lng into this object, and then the radius
         * is added, giving for example {"lat":1.5,"lng":2.5,"radiusMeters":100}.
         */
        public Circle(Point center, double radiusMeters) {
            super(center);
            try {
                jsonObj.put("radiusMeters", radiusMeters);
            } catch (JSONException e) {

            }
        }

        public double RadiusMeters() {
            return jsonObj.optDouble("radiusMeters", 0);
        }
    }

    public static class Point extends TLBase {

        public Point(String json) { super(json); }

        public Point(JSONObject jsonObj) {
            super(jsonObj);
        }

        public Point(double lat, double lng) {
            try {
                jsonObj.put("lat", lat);
                jsonObj.put("lng", lng);
            } catch (JSONException e) {
            }
        }

        /**
         * Reads the two coordinates, which default to 0 when missing, and writes them into this
         * point's own JSON rather than sharing the source's object.
         */
        public Point(Point point) {
            this(point.Lat(), point.Lng());
        }

        public double Lat() { return jsonObj.optDouble("lat", 0); }

        public double Lng() {
            return jsonObj.optDouble("lng", 0);
        }
    }

    public static class Polyline extends TLBase {

        public List<Point> Coordinates() {
            List<Point> path = new ArrayList<Point>();
            try {
                JSONArray jsonArr = jsonObj.getJSONArray("coordinates");
                int len = jsonArr.length();
                for (int i = 0; i < len; i++) {
                    path.add(new Point(jsonArr.getJSONObject(i)));
                }
            } catch (JSONException e) {

            }
            return path;
        }

        public Polyline(String json) { super(json); }

        public Polyline(JSONObject jsonObj) {
            super(jsonObj);
        }

        /**
         * The width is stored under "width", and Width() reads the same key, giving 0 when it is
         * missing.
         */
        public Polyline(List<Point> coordinates, double widthMeters) {
            try {
                JSONArray jsonArr = new JSONArray();
                for (Point item : coordinates) {
                    jsonArr.put(item.ToJson());
                }
                jsonObj.put("coordinates", jsonArr);
                jsonObj.put("width", widthMeters);
            } catch (JSONException e) {

            }
        }

        public double Width() {
            return jsonObj.optDouble("width", 0);
        }
    }
}

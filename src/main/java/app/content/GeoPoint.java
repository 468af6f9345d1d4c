/*
 * Immutable latitude/longitude pair, which parseLocation reads from the data object of an event
 * whose type is alarm or location.
 */
package app.content;

import org.json.JSONException;
import org.json.JSONObject;

public final class GeoPoint {
    public final double lat;
    public final double lng;

    public static GeoPoint parseLocation(JSONObject json) throws JSONException {
        String eventType = json.getString("type");
        if ("alarm".equals(eventType) || "location".equals(eventType)) {
            JSONObject data = json.getJSONObject("data");
            double lat = data.getDouble("lat");
            double lng = data.getDouble("lng");
            return new GeoPoint(lat, lng);
        }
        // Other event types throw the same JSONException that a missing type, data, lat or lng key
        // would, so callers see one failure type.
        throw new JSONException("Not found");
    }

    public GeoPoint(double _lat, double _lng)
    {
        lat = _lat;
        lng = _lng;
    }


}

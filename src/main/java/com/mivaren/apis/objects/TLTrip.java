/*
 * Models a driven trip as an activity and adds a bounding box (north-east and south-west corners),
 * distance in meters, start and end addresses, a trip category, a context tag, per-organization
 * categories, the personal vehicle and a driving score. Two value constructors pass the constant 1
 * to TLActivity and leave the vehicle fields, orgCats and score null. The JSON-string constructor
 * reads the same keys that ToJson later writes on top of the superclass JSON. equals and hashCode
 * cover the superclass state plus category, bounding box, distance and addresses.
 */
package com.mivaren.apis.objects;

import com.mivaren.apis.util.TLDiag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TLTrip contains information about trips the driver completes
 */
public final class TLTrip extends TLActivity {

    private static final String TAG = "TLTrip";

    private final TLPoint ne;
    private final TLPoint sw;
    private final double distance;
    private final String startAddress;
    private final String endAddress;
    /**
     * Read from and written to the JSON key contextId; the first value constructor fixes it to
     * "DRIVER".
     */
    private final String contextTag;
    private String tripCategoryId;
    private String vehicleClass;
    private UUID vehicleId;
    /**
     * Maps orgId to tripCategoryId from the JSON orgs array; only the JSON constructor creates the
     * map, so it is null for trips built from values.
     */
    private Map<Integer, String> orgCats;
    /**
     * Set only when the JSON carries a score key; otherwise it stays null and ToJson leaves score
     * out.
     */
    private TLDrivingScore score;

    public TLTrip(UUID id, int startOffset, int endOffset, long activityStartTs, long activityEndTs,
           SimpleTimeZone activityStartTZ, SimpleTimeZone activityEndTZ,
           ArrayList<TLPoint> pointsIn, double distance,
           TLPoint ne, TLPoint sw, String startAddress, String endAddress)
    {
        // The slots that the other value constructor fills with drvId and tenantId receive
        // startOffset and endOffset here.
        super(id, 1, startOffset, endOffset, activityStartTs, activityEndTs, activityStartTZ,
                activityEndTZ, pointsIn);
        this.ne = ne;
        this.sw = sw;
        this.distance = distance;
        this.startAddress = startAddress;
        this.endAddress = endAddress;
        // Starts as an empty string rather than null because equals, hashCode and toString all
        // dereference tripCategoryId.
        this.tripCategoryId = "";
        this.contextTag = "DRIVER";
    }

    /**
     * Parses jsonStr again here, separately from super, to read the trip keys. Missing coordinates
     * and distance become 0.0 and missing strings become "". A malformed orgs entry or a missing
     * orgId or tripCategoryId throws JSONException, and an invalid vehicle id throws
     * IllegalArgumentException.
     */
    public TLTrip(String jsonStr) throws JSONException {
        super(jsonStr);

        JSONObject jobj = new JSONObject(jsonStr);
        this.ne = new TLPoint(jobj.optDouble("northEastLat", 0.0),
                              jobj.optDouble("northEastLng", 0.0 ));
        this.sw = new TLPoint(jobj.optDouble("southWestLat", 0.0),
                              jobj.optDouble("southWestLng", 0.0 ));

        this.distance = jobj.optDouble("distanceMeters", 0.0);
        this.startAddress = jobj.optString("startAddress", "");
        this.endAddress = jobj.optString("endAddress", "");
        this.contextTag = jobj.optString("contextId", "");
        this.tripCategoryId = jobj.optString("tripCategoryId", "");

        // Always created here, so a JSON-built trip without orgs has an empty map; when an orgId
        // repeats, the last category wins.
        this.orgCats = new HashMap<Integer, String>();
        if (jobj.has("orgs")) {
            JSONArray ja = jobj.getJSONArray("orgs");
            for (int i=0; i<ja.length(); i++) {
                JSONObject orgCatObj = ja.getJSONObject(i);
                this.orgCats.put(orgCatObj.getInt("orgId"),
                                 orgCatObj.getString("tripCategoryId"));
            }
        }

        // vehicleClass and vehicleId come from the nested vehiclePersonal object, and vehicleId
        // stays null unless that object has an id key.
        if (jobj.has("vehiclePersonal")) {
            JSONObject myVeh = jobj.getJSONObject("vehiclePersonal");
            this.vehicleClass = myVeh.optString("vehicleClassId", "");
            if (myVeh.has("id")) {
                this.vehicleId = UUID.fromString(myVeh.getString("id"));
            } else {
                this.vehicleId = null;
            }
        } else {
            this.vehicleClass = "";
            this.vehicleId = null;
        }

        if (jobj.has("score")) {
            // optJSONObject returns null when score is not a JSON object, so TLDrivingScore then
            // receives null.
            JSONObject sobj = jobj.optJSONObject("score");
            score = new TLDrivingScore(sobj);
        }
    }

    @Override
    public String ToJsonStr() {
        return ToJson().toString();
    }

    @Override
    public JSONObject ToJson() {
        // Adds the trip keys under the same names the JSON constructor reads. A JSONException is
        // only logged, and the partly filled object is still returned.
        JSONObject jobj = super.ToJson();
        try {
            jobj.put("northEastLat", this.ne.Latitude());
            jobj.put("northEastLng", this.ne.Longitude());
            jobj.put("southWestLat", this.sw.Latitude());
            jobj.put("southWestLng", this.sw.Longitude());

            jobj.put("distanceMeters", this.distance);

            jobj.put("startAddress", this.startAddress);
            jobj.put("endAddress", this.endAddress);

            jobj.put("tripCategoryId", this.tripCategoryId);
            jobj.put("contextId", this.contextTag);

            // vehicleClass is not set by the point-based constructors
            if (this.vehicleClass != null && !this.vehicleClass.equals("") && this.vehicleId != null) {
                // Writes vehiclePersonal only when both class and id are present, which mirrors
                // the two fields the JSON constructor reads back.
                JSONObject vehiclePersonal = new JSONObject();
                vehiclePersonal.put("vehicleClassId", this.vehicleClass);
                vehiclePersonal.put("id", this.vehicleId.toString());
                jobj.put("vehiclePersonal", vehiclePersonal);
            }

            if (this.score != null && this.score.jsonObj != null) {
                // Embeds the score's own jsonObj as is instead of rebuilding it.
                jobj.put("score", this.score.jsonObj);
            }

        } catch (JSONException e) {
            TLDiag.w(TAG, "Failed to convert trip to json " + e);
        }

        return jobj;
    }

    public TLDrivingScore Score() { return this.score; }

    public TLPoint NorthEastBound() {
        return this.ne;
    }

    public TLPoint SouthWestBound() {
        return this.sw;
    }

    public double Distance() {
        return this.distance;
    }

    public String StartAddress() {
        return this.startAddress;
    }

    public String EndAddress() {
        return this.endAddress;
    }

    public TLTrip(UUID id, int drvId, int tenantId, long activityStartTs, long activityEndTs,
                  SimpleTimeZone activityStartTZ, SimpleTimeZone activityEndTZ,
                  ArrayList<TLPoint> points, double distance, TLPoint ne, TLPoint sw, String startAddress,
                  String endAddress, String tripCategoryId, String contextId) {
        // Unlike the first value constructor, this one takes driver and tenant ids and uses the
        // caller's category and context, which must not be null for equals and hashCode to work.
        super(id, 1, drvId, tenantId, activityStartTs, activityEndTs, activityStartTZ,
                activityEndTZ, points);
        this.ne = ne;
        this.sw = sw;
        this.distance = distance;
        this.startAddress = startAddress;
        this.endAddress = endAddress;
        this.tripCategoryId = tripCategoryId;
        this.contextTag = contextId;
    }

    public String TripCategoryId() {
        return this.tripCategoryId;
    }

    public String ContextTag() { return this.contextTag; }

    public String VehicleClass() {
        return this.vehicleClass;
    }

    public UUID VehicleId() {
        return this.vehicleId;
    }


    /**
     * Passing null here makes equals, hashCode and toString dereference a null tripCategoryId.
     */
    public void TripCategoryId(String tripCategoryId) {
        this.tripCategoryId = tripCategoryId;
    }

    public Map<Integer, String> OrgCats() { return this.orgCats; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        //noinspection SimplifiableIfStatement
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        TLTrip tlTrip = (TLTrip) o;

        if (Double.compare(tlTrip.distance, distance) != 0) return false;
        if (!tripCategoryId.equals(tlTrip.tripCategoryId)) return false;
        if (!ne.equals(tlTrip.ne)) return false;
        if (!sw.equals(tlTrip.sw)) return false;
        if (!startAddress.equals(tlTrip.startAddress)) return false;
        return endAddress.equals(tlTrip.endAddress);

    }

    @Override
    public int hashCode() {
        // Folds the same fields that equals compares, using the multiplier 31.
        int result = super.hashCode();
        result = 31 * result + tripCategoryId.hashCode();
        result = 31 * result + ne.hashCode();
        result = 31 * result + sw.hashCode();
        long temp;
        temp = Double.doubleToLongBits(distance);
        // XORs the high and low 32 bits of distance's IEEE representation; for example, 0.0 has
        // all bits zero and adds 0.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + startAddress.hashCode();
        result = 31 * result + endAddress.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "TLTrip{" +
                "activity= " + super.toString() +
                "tripCategoryId='" + tripCategoryId + '\'' +
                ", ne=" + ne +
                ", sw=" + sw +
                ", distance=" + distance +
                ", startAddress='" + startAddress + '\'' +
                ", endAddress='" + endAddress + '\'' +
                '}';
    }
}

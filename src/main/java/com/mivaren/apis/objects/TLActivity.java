/*
 * Holds one recorded activity as immutable fields: id, kind, lifecycle state, analysis state,
 * start and end times with their time zones, and a route of latitude/longitude points. It can be
 * built directly from values or parsed from a JSON string. The string constructor fills every
 * field from the JSON and also keeps the parsed object in the inherited jsonObj. ToJson writes the
 * fields back under the same keys the string constructor reads, and the state names it writes
 * parse back to the same codes.
 */
package com.mivaren.apis.objects;

import com.mivaren.apis.util.TLDiag;

import java.util.ArrayList;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TLActivity extends TLBase {
    /**
     * Activity kind codes held in type; the JSON constructor always sets TRANSPORTATION.
     */
    public static final int TRANSPORTATION = 1;
    public static final int WALKING = 2;
    public static final int STILL = 3;
    public static final int HI_SPEED = 4;
    public static final int TELEMATICS = 5;
    public static final int OTHER = 0;

    /**
     * Lifecycle codes held in state; strToState and StateStr convert between these codes and their
     * names.
     */
    public static final int IN_PROGRESS = 0;
    public static final int COMPLETE = 1;
    public static final int ANALYZED = 2;
    public static final int DELETED = 3;

    /**
     * Analysis outcome codes held in analysisState, converted by strToAnalysisState and
     * AnalysisStateStr.
     */
    public static final int ANALYSIS_PENDING = 0;
    public static final int ANALYSIS_SUCCEEDED = 1;
    public static final int ANALYSIS_FAILED = 2;

    final protected UUID id;
    final protected int type;
    final protected int state;
    final protected int analysisState;
    final protected long startTime;
    final protected long endTime;
    final protected SimpleTimeZone startTZ;
    final protected SimpleTimeZone endTZ;
    /**
     * Route points in recorded order; the JSON constructor drops entries at exactly (0, 0).
     */
    final protected ArrayList<TLPoint> locations;

    /**
     * Stores the arguments as given, without checks. Precondition: id, startTZ and endTZ should be
     * non-null, because hashCode calls methods on all three and equals calls one on id.
     */
    public TLActivity(UUID id, int type, int state, int analysisState, long startTime, long endTime, SimpleTimeZone startTZ,
                             SimpleTimeZone endTZ, ArrayList<TLPoint> locations) {
        this.id = id;
        this.type = type;
        this.state = state;
        this.analysisState = analysisState;
        this.startTime = startTime;
        this.endTime = endTime;
        this.startTZ = startTZ;
        this.endTZ = endTZ;
        this.locations = locations;
    }


    private static final String TAG = "TLActivity";

    /**
     * Writes a one-line diagnostic summary of the raw JSON before parsing: the scalar keys with
     * defaults for missing ones, the number of map points and the first point, e.g. ", mapPoints:
     * 3 -> [[12.5,4.1]]". If mapPoints is present but not an array, getJSONArray throws and the
     * constructor aborts here.
     */
    private void Log(JSONObject jObject) throws JSONException {
        String msg = "TLActivity: id: " + jObject.optString("id", "") +
                ", startTime: " + jObject.optLong("startTime", 0) +
                ", endTime: " + jObject.optLong("endTime", 0) +
                ", startTz: " + jObject.optString("startTimeZone", "") +
                ", endTz: " + jObject.optString("endTimeZone", "") +
                ", state: " + jObject.optString("state", "") +
                ", analysisState: " + jObject.optString("analysisState", "") +
                ""
                ;

        if (!jObject.isNull("mapPoints")) {
            JSONArray points = jObject.getJSONArray("mapPoints");
            msg += ", mapPoints: " + points.length();
            if (points.length() > 0) {
                msg += " -> [" + String.valueOf(points.opt(0)) + "]";
            }
        }
        TLDiag.d(TAG, msg);
    }

    /**
     * Parses a serialized activity. Throws JSONException if the text is not a JSON object, or if
     * mapPoints or one of its non-null entries is not an array. Throws IllegalArgumentException
     * from UUID.fromString when id is missing or malformed.
     */
    public TLActivity(String strEvent) throws JSONException {
        JSONObject jObject = new JSONObject(strEvent);
        // GetTimezone reads the zones from jsonObj.
        jsonObj = jObject;

        Log(jObject);

        id = UUID.fromString(jObject.optString("id", ""));

        // Missing times default to 0, and each zone is resolved against its own timestamp.
        startTime = jObject.optLong("startTime", 0);
        endTime = jObject.optLong("endTime", 0);
        startTZ = GetTimezone("startTimeZone", startTime);
        endTZ = GetTimezone("endTimeZone", endTime);

        locations = new ArrayList<>();

        if (!jObject.isNull("mapPoints")) {
            JSONArray pointsArr = jObject.getJSONArray("mapPoints");
            for (int i = 0; i < pointsArr.length(); i++) {
                if (!pointsArr.isNull(i)) {
                    JSONArray pointArr = pointsArr.getJSONArray(i);
                    double lat = pointArr.optDouble(0, 0.0d);
                    double lng = pointArr.optDouble(1, 0.0d);
                    // A point is kept unless both coordinates are 0, which is also what optDouble
                    // yields for missing or non-numeric entries: [0, 0] and [] are logged and
                    // skipped, while [12.5, 0] is kept.
                    if ((lat != 0.0d) || (lng != 0.0d)) {
                        locations.add(new TLPoint(lat, lng));
                    } else {
                        TLDiag.w(TAG, "Error parsing mapPoints " + i + " of " + pointsArr.length() + ": " + pointArr.toString());
                    }
                } else {
                    TLDiag.w(TAG, "mapPoints is null at " + i + " of " + pointsArr.length());
                }
            }
        }

        // The parsed JSON carries no type key, so every parsed activity is TRANSPORTATION.
        type = TRANSPORTATION;

        // Absent keys default to ANALYZED and SUCCEEDED, which are also the fallbacks of the two
        // converters.
        state = strToState(jObject.optString("state", "ANALYZED"));
        analysisState = strToAnalysisState(jObject.optString("analysisState", "SUCCEEDED"));
    }

    /**
     * Matching is case-insensitive under Locale.US: "failed" gives ANALYSIS_FAILED, while an
     * unknown name such as "unknown" falls through to ANALYSIS_SUCCEEDED.
     */
    private int strToAnalysisState(String analysisState) {
        switch (analysisState.toUpperCase(Locale.US)) {
            case "PENDING":
                return ANALYSIS_PENDING;
            case "FAILED":
                return ANALYSIS_FAILED;
            case "SUCCEEDED":
            default:
                return ANALYSIS_SUCCEEDED;
        }
    }

    /**
     * Accepts both INPROGRESS and IN_PROGRESS in any case; anything unrecognised maps to ANALYZED.
     */
    private int strToState(String state) {
        switch (state.toUpperCase(Locale.US)) {
            case "INPROGRESS":
            case "IN_PROGRESS":
                return IN_PROGRESS;
            case "COMPLETE":
                return COMPLETE;
            case "DELETED":
                return DELETED;
            case "ANALYZED":
            default:
                return ANALYZED;
        }
    }

    public int AnalysisState() {
        return analysisState;
    }

    /**
     * Inverse of strToAnalysisState; codes outside the three constants report SUCCEEDED, matching
     * the parse fallback.
     */
    public String AnalysisStateStr() {
        switch (analysisState) {
            case ANALYSIS_PENDING:
                return "PENDING";
            case ANALYSIS_SUCCEEDED:
                return "SUCCEEDED";
            case ANALYSIS_FAILED:
                return "FAILED";
            default:
                return "SUCCEEDED";
        }
    }

    public long EndTime() {
        return endTime;
    }

    public TimeZone EndTimeZone() {
        return endTZ;
    }

    public UUID Id() {
        return id;
    }

    /**
     * Returns the internal list itself, so changes made by callers alter this activity and its
     * equals and hashCode results.
     */
    public ArrayList<TLPoint> Locations() {
        return locations;
    }

    public long StartTime() {
        return startTime;
    }

    public TimeZone StartTimeZone() {
        return startTZ;
    }

    public int State() {
        return state;
    }

    /**
     * Every name returned here is accepted by strToState, so a ToJson round trip keeps the state.
     */
    public String StateStr() {
        switch (state) {
            case IN_PROGRESS:
                return "IN_PROGRESS";
            case COMPLETE:
                return "COMPLETE";
            case DELETED:
                return "DELETED";
            case ANALYZED:
            default:
                return "ANALYZED";
        }
    }

    public int Type() {
        return type;
    }

    /**
     * Values without a case, TELEMATICS among them, give an empty string.
     */
    public String TypeStr() {
        switch (type) {
            case TRANSPORTATION:
                return "TRANSPORTATION";
            case WALKING:
                return "WALKING";
            case STILL:
                return "STILL";
            case HI_SPEED:
                return "HI_SPEED";
            case OTHER:
                return "OTHER";
            default:
                return "";
        }
    }

    @Override
    public JSONObject ToJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("id", id.toString());
            jsonObj.put("startTime", startTime);
            jsonObj.put("endTime", endTime);
            jsonObj.put("startTimeZone", TLTimeZone.TzToStr(startTZ));
            jsonObj.put("endTimeZone", TLTimeZone.TzToStr(endTZ));
            jsonObj.put("state", StateStr());
            jsonObj.put("analysisState", AnalysisStateStr());

            JSONArray mapPoints = new JSONArray();
            for (TLPoint point : locations) {
                JSONArray mapPoint = new JSONArray();
                mapPoint.put(point.Latitude());
                mapPoint.put(point.Longitude());
                mapPoints.put(mapPoint);
            }

            jsonObj.put("mapPoints", mapPoints);
        } catch (JSONException e) {
            TLDiag.w(TAG, "Failed to convert trip to json " + e);
        }
        return jsonObj;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TLActivity)) return false;
        TLActivity activity = (TLActivity) o;
        if (type != activity.type) return false;
        if (state != activity.state) return false;
        if (analysisState != activity.analysisState) return false;
        if (startTime != activity.startTime) return false;
        if (endTime != activity.endTime) return false;
        if (!id.equals(activity.id)) return false;
        if (startTZ != null ? !startTZ.equals(activity.startTZ) : activity.startTZ != null) return false;
        if (endTZ != null ? !endTZ.equals(activity.endTZ) : activity.endTZ != null) return false;
        return  locations != null ? locations.equals(activity.locations) : activity.locations == null;
    }

    @Override
    public int hashCode() {
        int result = id.hashCode();
        result = 31 * result + type;
        result = 31 * result + state;
        result = 31 * result + analysisState;
        result = 31 * result + (int) (startTime ^ (startTime >>> 32));
        result = 31 * result + (int) (endTime ^ (endTime >>> 32));
        result = 31 * result + startTZ.hashCode();
        result = 31 * result + endTZ.hashCode();
        result = 31 * result + (locations != null ? locations.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TLActivity{" +
                "id=" + id +
                ", type=" + type +
                ", state=" + StateStr() +
                ", analysisState=" + AnalysisStateStr() +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", startTZ=" + startTZ +
                ", endTZ=" + endTZ +
                ", locations=" + locations +
                '}';
    }
}

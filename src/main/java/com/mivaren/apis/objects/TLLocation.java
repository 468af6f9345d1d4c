package com.mivaren.apis.objects;

import java.util.Locale;
import java.util.SimpleTimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class contains an instantaneous position along with relevant status for the identity at a given moment in time.
 */
public final class TLLocation implements Comparable<TLLocation> {

    /**
     * Gets the latitude of the location
     */
    public final double lat;

    /**
     * Gets the longitude of the location
     */
    public final double lng;

    /**
     * Gets the altitude
     */
    public final double alt;

    /**
     * Gets the bearing (direction of travel)
     */
    public final double bea;

    /**
     * Gets the speed
     */
    public final double spd;

    /**
     * Gets the accuracy of the lat/lng measurement
     */
    public final double acc;

    /**
     * Gets the activity type (0 other, 1 transportation, 2 walking, 3 still, 4 hi speed, 5 telematics).
     */
    public final int state;

    /**
     * Gets the timestamp at which the location was collected.
     */
    public final long ts;

    /**
     * Gets the time zone used for this location.
     */
    public final SimpleTimeZone tz;

    /**
     * Gets the address of this location.
     */
    public final String address;

    public TLLocation(double lat, double lng, double alt, double bea, double spd, double acc, int state, long timeMS, SimpleTimeZone tz, String address)
    {
        this.lat = lat;
        this.lng = lng;
        this.alt = alt;
        this.bea = bea;
        this.spd = spd;
        this.acc = acc;
        this.state = state;
        this.ts = timeMS;
        this.tz = tz;
        this.address = address;
    }

    /**
     * Every key except timeZone is required. A missing or non-numeric one throws JSONException. An
     * absent timeZone reaches ParseTz as an empty string.
     */
    public TLLocation(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        this.lat = obj.getDouble("lat");
        this.lng = obj.getDouble("lng");
        this.alt = obj.getDouble("alt");
        this.bea = obj.getDouble("bea");
        this.spd = obj.getDouble("spd");
        this.acc = obj.getDouble("acc");
        // An unrecognised activity type becomes 0 (OTHER) rather than failing.
        this.state = StrActivityType(obj.getString("activityType"));
        this.ts = obj.getLong("timeMS");
        this.tz = TLTimeZone.ParseTz(obj.optString("timeZone"), this.ts);
        this.address = obj.getString("address");
    }

    /**
     * Dump location as string
     * @return String
     */
    @Override
    public String toString() {
        return "TLLocation{" +
                "lat=" + lat +
                ", lng=" + lng +
                ", alt=" + alt +
                ", bea=" + bea +
                ", spd=" + spd +
                ", acc=" + acc +
                ", state=" + state +
                ", ts=" + ts +
                ", tz='" + tz + '\'' +
                ", address='" + address + '\'' +
                '}';
    }

    /**
     * Inverse of StrActivityType. A state outside 0 to 5 gives an empty string.
     */
    public String StateStr()
    {

        switch( state ) {
            case 5:
                return "TELEMATICS";
            case 4:
                return "HI_SPEED";
            case 3:
                return "STILL";
            case 1:
                return "TRANSPORTATION";
            case 2:
                return "WALKING";
            case 0:
                return "OTHER";
        }
        return "";
    }

    /**
     * Locations are sorted by timestamp
     */
    @Override
    public int compareTo(TLLocation location) {
        if (location == null) {
            return 0;
        }
        // Only ts is compared, so two locations with the same timestamp order as equal whatever
        // their coordinates.
        if (ts < location.ts) {
            return -1;
        }
        if (ts > location.ts) {
            return 1;
        }
        return 0;
    }

    public int StrActivityType(String strActivityType)
    {
        // Locale.US keeps the upper-casing independent of the device locale, which could otherwise
        // change letters such as "i" and miss every case.
        switch(strActivityType.toUpperCase(Locale.US)) {
            case "TELEMATICS":
                return 5;
            case "HI_SPEED":
                return 4;
            case "STILL":
                return 3;
            case "TRANSPORTATION":
                return 1;
            case "WALKING":
                return 2;
            case "OTHER":
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Equals implementation, make sure that two trip points with same values and only ts diff differ
     * @param o object
     * @return boolean
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TLLocation that = (TLLocation) o;

        // Double.compare treats NaN as equal to NaN and tells 0.0 from -0.0, unlike ==.
        if (Double.compare(that.lat, lat) != 0) return false;
        if (Double.compare(that.lng, lng) != 0) return false;
        if (Double.compare(that.alt, alt) != 0) return false;
        if (Double.compare(that.bea, bea) != 0) return false;
        if (Double.compare(that.spd, spd) != 0) return false;
        if (Double.compare(that.acc, acc) != 0) return false;
        if (that.state != state) return false;
        if (ts != that.ts) return false;
        // tz must not be null here.
        return tz.equals(that.tz);
    }

    /**
     * Hash code implementation, make sure that two trip points with same values and only ts diff differ
     * @return int
     */
    @Override
    public int hashCode() {
        // Each double is folded to an int the same way Double.hashCode does, then combined with
        // the multiplier 31.
        long temp;
        temp = Double.doubleToLongBits(lat);
        int result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(lng);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(alt);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(bea);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(spd);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(acc);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (int) (ts ^ (ts >>> 32));
        // tz and address must be non-null, or hashing throws NullPointerException.
        result = 31 * result + tz.hashCode();
        return result;
    }
}

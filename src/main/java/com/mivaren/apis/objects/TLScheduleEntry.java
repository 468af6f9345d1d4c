/*
 * Represents one schedule slot: a day of the week, start and end times, and an active flag, stored
 * in JSON as a short day code and "HH:mm" strings. DayOfWeek maps between the enum and the codes
 * "SU", "M", "TU", "W", "TH", "F", "SA". TLTime converts the times in both directions. Any day
 * code outside that set, whether parsed or read back, becomes SUNDAY.
 */
package com.mivaren.apis.objects;

import com.mivaren.apis.util.TLDiag;

import org.json.JSONException;
import org.json.JSONObject;

public class TLScheduleEntry extends TLBase {
    private static final String TAG = "TLScheduleEntry";

    private TLScheduleEntry(String data) {
        super(data);
    }

    /**
     * The short code is what is written to and read from "dayOfWeekId"; toString returns it rather
     * than the constant name.
     */
    public enum DayOfWeek {
        SUNDAY("SU"),
        MONDAY("M"),
        TUESDAY("TU"),
        WEDNESDAY("W"),
        THURSDAY("TH"),
        FRIDAY("F"),
        SATURDAY("SA");

        private final String text;

        /**
         * @param text Short name for this day.
         */
        DayOfWeek(final String text) {
            this.text = text;
        }

        /**
         * Unknown codes map to SUNDAY rather than failing; a null text throws NullPointerException
         * from equals.
         */
        public static DayOfWeek FromString(String text) {
            if (text.equals("SU"))
                return SUNDAY;
            else if (text.equals("M"))
                return MONDAY;
            else if (text.equals("TU"))
                return TUESDAY;
            else if (text.equals("W"))
                return WEDNESDAY;
            else if (text.equals("TH"))
                return THURSDAY;
            else if (text.equals("F"))
                return FRIDAY;
            else if (text.equals("SA"))
                return SATURDAY;
            else
                return SUNDAY;
        }

        @Override
        public String toString() {
            return text;
        }

    }

    /**
     * Stores times through TLTime.toString, so TLTime(9, 5) is written as "09:05". A JSON error is
     * logged, leaving the entry partly filled.
     */
    public TLScheduleEntry(DayOfWeek day, TLTime start, TLTime end, boolean active) {
        super();
        try {
            jsonObj.put("dayOfWeekId", day.toString());
            jsonObj.put("start", start.toString());
            jsonObj.put("end", end.toString());
            jsonObj.put("isActive", active);
        }
        catch (JSONException exc) {
            TLDiag.w(TAG, "Failed to create TLScheduleEntry",exc);
        }
    }

    /**
     * Converts the code through FromString, so an unrecognised code produces a SUNDAY entry.
     */
    public TLScheduleEntry(String day_utc, TLTime start, TLTime end, boolean active) {
        this(DayOfWeek.FromString(day_utc), start, end, active);
    }

    public TLScheduleEntry(JSONObject obj) {
        super(obj);
    }

    public boolean Active() {
        return jsonObj.optBoolean("isActive", false);
    }
    /**
     * A missing "dayOfWeekId" reads as "" and falls to the default, SUNDAY.
     */
    public DayOfWeek DayOfWeekId() {
        String dayCode = jsonObj.optString("dayOfWeekId", "");
        switch (dayCode) {
            case "SU":
                return DayOfWeek.SUNDAY;
            case "M":
                return DayOfWeek.MONDAY;
            case "TU":
                return DayOfWeek.TUESDAY;
            case "W":
                return DayOfWeek.WEDNESDAY;
            case "TH":
                return DayOfWeek.THURSDAY;
            case "F":
                return DayOfWeek.FRIDAY;
            case "SA":
                return DayOfWeek.SATURDAY;
            default:
                return DayOfWeek.SUNDAY;
        }
    }
    /**
     * A missing or malformed "end" value becomes 00:00 through the TLTime string constructor.
     */
    public TLTime End() {
        return new TLTime(jsonObj.optString("end", "00:00"));
    }

    public TLTime Start() {
        return new TLTime(jsonObj.optString("start", "00:00"));
    }


    /**
     * Compares parsed values, not raw JSON, so "9:05" and "09:05" stored as start times are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TLScheduleEntry that = (TLScheduleEntry) o;

        if (DayOfWeekId() != that.DayOfWeekId()) return false;
        if (!Start().equals(that.Start())) return false;
        if (!End().equals(that.End())) return false;
        return Active() == that.Active();

    }

    /**
     * Active is not printed, so two entries differing only in the flag print identically.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("TLScheduleEntry{ \n");
        sb.append(" DayOfWeek: ").append(DayOfWeekId().toString()).append("\n");
        sb.append(" Start: ").append(Start().toString()).append("\n");
        sb.append(" End:   ").append(End().toString()).append("\n");
        sb.append("}");

        return sb.toString();
    }

}

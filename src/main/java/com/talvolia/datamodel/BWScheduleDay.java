/*
 * Translates between three forms of a weekday: the java.util.Calendar DAY_OF_WEEK number, the
 * short string id that BWSchedule uses as its key, and the localized day name from resources.
 * nextScheduleDayString steps through the ids in a cycle. Every method returns "" for input it
 * does not recognize.
 */
package com.talvolia.datamodel;

import android.content.Context;

import com.talvolia.R;

public class BWScheduleDay {
    /**
     * These numbers equal Calendar.SUNDAY through Calendar.SATURDAY (1 to 7), so the value of
     * Calendar.get(DAY_OF_WEEK) can go straight into getScheduleDayId.
     */
    public static final int DAY_OF_WEEK_SUNDAY = 1;
    public static final int DAY_OF_WEEK_MONDAY = 2;
    public static final int DAY_OF_WEEK_TUESDAY = 3;
    public static final int DAY_OF_WEEK_WEDNESDAY = 4;
    public static final int DAY_OF_WEEK_THURSDAY = 5;
    public static final int DAY_OF_WEEK_FRIDAY = 6;
    public static final int DAY_OF_WEEK_SATURDAY = 7;

    /**
     * The ids must stay distinct compile-time constants, because they serve as switch case labels
     * here and in BWSchedule.
     */
    public static final String SUNDAY = "SU";
    public static final String MONDAY = "M";
    public static final String TUESDAY = "TU";
    public static final String WEDNESDAY = "W";
    public static final String THURSDAY = "TH";
    public static final String FRIDAY = "F";
    public static final String SATURDAY = "SA";

    /**
     * A null dayId throws from the string switch.
     */
    public static String getScheduleDayString(Context context, String dayId) {
        String scheduleDay = "";
        switch (dayId){
            case BWScheduleDay.SUNDAY: scheduleDay = context.getResources().getString(R.string.sunday); break;
            case BWScheduleDay.MONDAY: scheduleDay = context.getResources().getString(R.string.monday); break;
            case BWScheduleDay.TUESDAY: scheduleDay = context.getResources().getString(R.string.tuesday); break;
            case BWScheduleDay.WEDNESDAY: scheduleDay = context.getResources().getString(R.string.wednesday); break;
            case BWScheduleDay.THURSDAY: scheduleDay = context.getResources().getString(R.string.thursday); break;
            case BWScheduleDay.FRIDAY: scheduleDay = context.getResources().getString(R.string.friday); break;
            case BWScheduleDay.SATURDAY: scheduleDay = context.getResources().getString(R.string.saturday); break;
        }

        return scheduleDay;
    }

    /**
     * E.g. 4 gives "W", while 0 or 8 gives "", which BWSchedule.getScheduleEntry turns into null.
     */
    public static String getScheduleDayId(int day) {
        String dayId = "";
        switch (day){
            case DAY_OF_WEEK_SUNDAY: dayId = SUNDAY; break;
            case DAY_OF_WEEK_MONDAY: dayId = MONDAY; break;
            case DAY_OF_WEEK_TUESDAY: dayId = TUESDAY; break;
            case DAY_OF_WEEK_WEDNESDAY: dayId = WEDNESDAY; break;
            case DAY_OF_WEEK_THURSDAY: dayId = THURSDAY; break;
            case DAY_OF_WEEK_FRIDAY: dayId = FRIDAY; break;
            case DAY_OF_WEEK_SATURDAY: dayId = SATURDAY; break;
        }

        return dayId;
    }

    /**
     * Saturday wraps to Sunday, so seven calls from any valid id return to that id. "" and unknown
     * ids give "", and stay "" on further calls.
     */
    public static String nextScheduleDayString(String dayId) {
        String nextString = "";
        switch (dayId){
            case BWScheduleDay.SUNDAY: nextString = BWScheduleDay.MONDAY; break;
            case BWScheduleDay.MONDAY: nextString = BWScheduleDay.TUESDAY; break;
            case BWScheduleDay.TUESDAY: nextString = BWScheduleDay.WEDNESDAY; break;
            case BWScheduleDay.WEDNESDAY: nextString = BWScheduleDay.THURSDAY; break;
            case BWScheduleDay.THURSDAY: nextString = BWScheduleDay.FRIDAY; break;
            case BWScheduleDay.FRIDAY: nextString = BWScheduleDay.SATURDAY; break;
            case BWScheduleDay.SATURDAY: nextString = BWScheduleDay.SUNDAY; break;
        }

        return nextString;
    }
}

/*
 * Holds one day's work hours: a day id, start and end times in TimeFormatter's stored form, and an
 * active flag. Times are accepted only when end is more than one second after start, with both
 * resolved on today's date, so an overnight span such as 22:00–06:00 is rejected. scheduleEntry
 * converts the entry to the API's TLScheduleEntry.
 */
package com.talvolia.datamodel;

import com.mivaren.apis.objects.TLScheduleEntry;
import com.mivaren.apis.objects.TLTime;

import java.util.Calendar;
import java.util.HashMap;

import util.TimeFormatter;

public class BWScheduleEntry {
    private String dayOfWeekId;
    private String end;
    private boolean isActive;
    private String start;

    private BWScheduleEntry(){};

    /**
     * If the span check fails, start and end stay null while the active flag is still stored, e.g.
     * ("M", "17:00", "08:00", true).
     */
    public BWScheduleEntry(String id, String start, String end, boolean isActive) {
        dayOfWeekId = id;

        HashMap<String, Integer> hashMap = TimeFormatter.parseTime(start);
        long startTime = TimeFormatter.toMillis(Calendar.getInstance(), hashMap);
        hashMap = TimeFormatter.parseTime(end);
        long endTime = TimeFormatter.toMillis(Calendar.getInstance(), hashMap);
        if ((endTime-startTime) > 1000){
            this.start = TimeFormatter.toStoredTime(start);
            this.end = TimeFormatter.toStoredTime(end);
        }

        this.isActive = isActive;
    }


    /**
     * Compares day id, start and end with equals, then the flag. An entry whose times were never
     * accepted has a null start, which makes this throw.
     */
    public boolean isMatching(BWScheduleEntry entry){
        if (!getDayOfWeekId().equals(entry.getDayOfWeekId())) return false;
        if (!getStart().equals(entry.getStart())) return false;
        if (!getEnd().equals(entry.getEnd())) return false;
        if (isActive() != entry.isActive()) return false;
        return true;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public boolean isActive() {
        return isActive;
    }

    public String getDayOfWeekId() {
        return dayOfWeekId;
    }

    public void update(boolean isActive){
        this.isActive = isActive;
    }

    /**
     * Rejected times leave the previous values in place and return false.
     */
    public boolean update(String start, String end){
        boolean didUpdate = false;

        HashMap<String, Integer> hashMap = TimeFormatter.parseTime(start);
        long startTime = TimeFormatter.toMillis(Calendar.getInstance(), hashMap);
        hashMap = TimeFormatter.parseTime(end);
        long endTime = TimeFormatter.toMillis(Calendar.getInstance(), hashMap);
        if ((endTime-startTime) > 1000){
            didUpdate = true;
            this.start = TimeFormatter.toStoredTime(start);
            this.end = TimeFormatter.toStoredTime(end);
        }

        return didUpdate;
    }

    public TLScheduleEntry scheduleEntry() {
        return new TLScheduleEntry(
                TLScheduleEntry.DayOfWeek.FromString(dayOfWeekId),
                new TLTime(start),
                new TLTime(end),
                isActive
        );
    }
}

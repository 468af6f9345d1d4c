/*
 * Loads rows of the schedule table into BWSchedule objects. The rows are filtered by the suggested
 * flag and can be limited to rows not yet synced. They are ordered by label, then orgId, both
 * descending.
 */
package app.zalriren;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvolia.datamodel.BWSchedule;

import java.util.ArrayList;

public final class ScheduleQuery {
    public static ArrayList<BWSchedule> loadSchedules(SQLiteDatabase db, boolean suggested, boolean unsyncedOnly) {
        ArrayList<BWSchedule> schedules = new ArrayList<>();
        // The selection holds only the literals 1 or 0, so no selection args are passed. For
        // example, suggested=true with unsyncedOnly=true gives "suggested = 1 AND synced = 0 ".
        String selectTripsSQL = "suggested = " + (suggested ? 1 : 0);
        if (unsyncedOnly) {
            selectTripsSQL = selectTripsSQL + " AND synced = 0 ";
        }
        Cursor cursor = db.query("schedule",
                TableColumns.SCHEDULE_COLUMNS, selectTripsSQL, null, null, null, "label DESC, orgId DESC");

        // moveToFirst returns false when no row matches, so an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                // column indices follow TableColumns.SCHEDULE_COLUMNS
                int orgId = cursor.getInt(1);
                // Only a stored 1 counts as true; any other integer gives false.
                boolean suggestedBool = cursor.getInt(2) == 1;
                String label = cursor.getString(3);
                int synced = cursor.getInt(5);
                int stateOrdinal = cursor.getInt(6);
                // The stored ordinal indexes values(): 0 maps to the first constant, and a number
                // outside the enum's range throws ArrayIndexOutOfBoundsException.
                BWSchedule.ScheduleStateEnum state = BWSchedule.ScheduleStateEnum.values()[stateOrdinal];
                BWSchedule schedule;
                schedule = new BWSchedule(orgId, suggestedBool, label, synced, state);
                schedules.add(schedule);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return schedules;
    }
}

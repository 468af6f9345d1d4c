package app.schedule;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvolia.datamodel.BWGroup;
import com.talvolia.datamodel.BWScheduleEntry;

import java.util.ArrayList;

import app.zalriren.TableColumns;

/**
 * Row access for the schedule tables. kind 26 is the schedule dao (day entries of a schedule,
 * keyed on the schedule's orgId and suggested flag), kind 25 the group dao. The readers and
 * writers are static and work on the database they are given; call them inside a transaction.
 */
public final class ModelCreatorFactory {
    public final int kind;

    public ModelCreatorFactory(int kind) {
        this.kind = kind;
    }

    /**
     * The day entries stored for the schedule of orgId with the given suggested flag, in row order.
     */
    public static ArrayList<BWScheduleEntry> queryEntries(SQLiteDatabase db, int orgId, boolean suggested) {
        ArrayList<BWScheduleEntry> entries = new ArrayList<>();
        Cursor cursor = db.query("scheduleEntry", TableColumns.SCHEDULE_ENTRY_COLUMNS,
                "scheduleOrgId = ? AND scheduleSuggested = ?",
                new String[]{String.valueOf(orgId), String.valueOf(suggested ? 1 : 0)}, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                entries.add(new BWScheduleEntry(cursor.getString(3), cursor.getString(4), cursor.getString(5),
                        cursor.getInt(6) != 0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return entries;
    }

    /** The same read as queryEntries, under the name some callers use. */
    public static ArrayList<BWScheduleEntry> loadEntries(SQLiteDatabase db, int orgId, boolean suggested) {
        return queryEntries(db, orgId, suggested);
    }

    /**
     * Writes one day entry of a schedule: the row for the same day is updated when it exists,
     * otherwise inserted. True when a row was changed or inserted.
     */
    public static boolean saveEntry(SQLiteDatabase db, int orgId, boolean suggested, BWScheduleEntry entry) {
        ContentValues values = new ContentValues();
        values.put("scheduleOrgId", orgId);
        values.put("scheduleSuggested", suggested ? 1 : 0);
        values.put("dayOfWeekId", entry.getDayOfWeekId());
        values.put("start", entry.getStart());
        values.put("end", entry.getEnd());
        values.put("isActive", entry.isActive() ? 1 : 0);
        String where = "scheduleOrgId = ? AND scheduleSuggested = ? AND dayOfWeekId = ?";
        String[] args = {String.valueOf(orgId), String.valueOf(suggested ? 1 : 0), entry.getDayOfWeekId()};
        Cursor cursor = db.query("scheduleEntry", TableColumns.SCHEDULE_ENTRY_COLUMNS, where, args, null, null, null, "1");
        boolean exists = cursor.moveToFirst();
        cursor.close();
        if (exists) {
            return db.update("scheduleEntry", values, where, args) > 0;
        }
        return db.insert("scheduleEntry", null, values) != -1L;
    }

    /**
     * Reads a groupTable row fetched with TableColumns.GROUP_COLUMNS. The organisation object is
     * not attached here.
     */
    public static BWGroup createGroup(Cursor cursor) {
        return new BWGroup(cursor.getInt(1), cursor.getInt(2), cursor.getString(3), cursor.getString(4),
                cursor.getString(5), cursor.getString(6), cursor.getString(7));
    }
}

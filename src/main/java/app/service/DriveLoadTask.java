/*
 * Loads schedules for the given archived flag from the shared database, then fills each one's
 * entries and organizations in place and returns that list. Both branches run the same three steps
 * and differ only in the third loadSchedules argument.
 */
package app.service;

import android.database.sqlite.SQLiteDatabase;

import app.zalriren.ScheduleQuery;
import com.talvolia.datamodel.BWSchedule;

import java.util.ArrayList;

public final class DriveLoadTask implements DbQuery {
    /**
     * 0 passes true as loadSchedules' third argument; every other value passes false.
     */
    public final int mode;
    public final DatabaseService dataStore;
    public final boolean archived;

    @Override
    public final Object execute() {
        int i = this.mode;
        DatabaseService dataStore = this.dataStore;
        boolean archived = this.archived;

        switch (i) {
            case 0:
                ScheduleQuery scheduleQuery = DatabaseService.mapper;
                SQLiteDatabase db = DatabaseService.database;
                // Throws NullPointerException if the shared mapper is unset, before any query
                // runs.
                scheduleQuery.getClass();
                ArrayList<BWSchedule> list = ScheduleQuery.loadSchedules(db, archived, true);
                // Entries and organizations are written into the same list object that is
                // returned.
                DatabaseService.loadScheduleEntries(dataStore, list);
                DatabaseService.attachScheduleOrganizations(dataStore, list);
                return list;
        }

        ScheduleQuery scheduleQuery2 = DatabaseService.mapper;
        SQLiteDatabase db2 = DatabaseService.database;
        scheduleQuery2.getClass();
        ArrayList<BWSchedule> list2 = ScheduleQuery.loadSchedules(db2, archived, false);
        DatabaseService.loadScheduleEntries(dataStore, list2);
        DatabaseService.attachScheduleOrganizations(dataStore, list2);
        return list2;
    }

    public DriveLoadTask(DatabaseService dataStore, boolean archived, int mode) {
        this.mode = mode;
        this.dataStore = dataStore;
        this.archived = archived;
    }
}

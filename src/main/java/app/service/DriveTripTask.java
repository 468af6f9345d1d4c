/*
 * Two database actions on ttTrip keyed by one UUID: the transaction deletes rows whose driveId
 * matches it, and the query reads the row whose id matches it and attaches that trip's
 * organizations.
 */
package app.service;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.zalriren.TableColumns;
import app.zalriren.TripReader;
import com.talvolia.datamodel.BWTrip;

import java.util.UUID;

public final class DriveTripTask implements DbTransaction, DbQuery {
    public final DatabaseService dataStore;
    public final UUID driveId;

    public DriveTripTask(DatabaseService dataStore, UUID driveId) {
        this.dataStore = dataStore;
        this.driveId = driveId;
    }

    @Override
    public final boolean runInTransaction() {
        TripReader tripDao = DatabaseService.tripDao;
        SQLiteDatabase db = DatabaseService.database;
        tripDao.getClass();
        UUID tripId = this.driveId;
        // The UUID is bound as its toString text; zero deleted rows yields false.
        return db.delete("ttTrip", "driveId = ?", new String[]{String.valueOf(tripId)}) > 0;
    }

    @Override
    public final Object execute() {
        TripReader tripDao = DatabaseService.tripDao;
        SQLiteDatabase db = DatabaseService.database;
        tripDao.getClass();
        UUID id = this.driveId;
        Cursor c = db.query("ttTrip", TableColumns.TRIP_COLUMNS, "id = ? ",
                new String[]{String.valueOf(id)}, null, null, null, "1");

        BWTrip trip = null;
        // With limit "1", at most one row is read; when none is found, trip stays null and no
        // organizations are attached.
        if (c.moveToFirst()) {
            trip = TripReader.readTrip(c);
        }
        c.close();

        if (trip != null) {
            DatabaseService.attachOrganizations(trip);
        }

        return trip;
    }
}

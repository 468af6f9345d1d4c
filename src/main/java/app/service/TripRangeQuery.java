/*
 * Reads from the ttTrip table, as a DbQuery, the trips lying entirely within a time range, newest
 * end time first, and attaches each trip's organizations.
 */
package app.service;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvolia.datamodel.BWTrip;

import java.util.ArrayList;

import app.zalriren.TableColumns;
import app.zalriren.TripReader;

public final class TripRangeQuery implements DbQuery {
    public final DatabaseService database;
    public final long startTime;
    public final long endTime;

    @Override
    public final Object execute() {
        TripReader dao = DatabaseService.tripDao;
        SQLiteDatabase db = DatabaseService.database;
        dao.getClass();
        ArrayList trips = new ArrayList();
        // Both columns are cast to integers before comparing, and a trip matches only if it starts
        // at or after startTime and ends at or before endTime. Ties on endTime are ordered by id,
        // highest first.
        Cursor cursor = db.query("ttTrip", TableColumns.TRIP_COLUMNS, "CAST(startTime AS INT) >= ? AND CAST(endTime AS INT) <= ?", new String[]{String.valueOf(startTime), String.valueOf(endTime)}, null, null, "endTime DESC, id DESC");
        // moveToFirst is false for an empty result, so an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                trips.add(TripReader.readTrip(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Only null-checks the service; organizations are looked up through DatabaseService's
        // static fields.
        database.getClass();
        for (BWTrip trip : (ArrayList<BWTrip>) trips) {
            DatabaseService.attachOrganizations(trip);
        }
        return trips;
    }

    public TripRangeQuery(DatabaseService databaseService, long startTime, long endTime) {
        this.database = databaseService;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}

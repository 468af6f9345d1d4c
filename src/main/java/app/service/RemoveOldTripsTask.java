/*
 * Trims and reads trips by recency, both sized by count: the transaction deletes every ttTrip row
 * outside the count latest by endTime, and the query returns up to count trips newest first with
 * organizations attached.
 */
package app.service;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.zalriren.TableColumns;
import app.zalriren.TripReader;
import com.talvolia.datamodel.BWTrip;

import java.util.ArrayList;
import java.util.Iterator;

public final class RemoveOldTripsTask implements DbTransaction, DbQuery {
    public final DatabaseService dataStore;
    public final long count;

    public RemoveOldTripsTask(DatabaseService dataStore, long count) {
        this.dataStore = dataStore;
        this.count = count;
    }

    @Override
    public final boolean runInTransaction() {

        TripReader tripRdr = DatabaseService.tripDao;
        SQLiteDatabase db = DatabaseService.database;
        tripRdr.getClass();
        // With 45 stored trips and count 30, the subquery keeps 30 ids and 15 rows go; count 0
        // keeps none and deletes every row.
        long count = this.count;
        // Keeps only the most recent trips by end time.
        boolean z = db.delete("ttTrip", "id NOT IN (SELECT id FROM ttTrip ORDER BY endTime DESC LIMIT " + count + ")", null) > 0;

        return z;
    }

    @Override
    public final Object execute() {
        TripReader tripDao = DatabaseService.tripDao;
        SQLiteDatabase db = DatabaseService.database;
        tripDao.getClass();
        ArrayList trips = new ArrayList();
        long count = this.count;
        Cursor sub;

        // Ties on endTime are ordered by id descending; the limit is count as text.
        sub = db.query("ttTrip", TableColumns.TRIP_COLUMNS,null, null, null, null,
                       "endTime DESC, id DESC", String.valueOf(count));

            if (sub.moveToFirst()) {
            do {
                trips.add(TripReader.readTrip(sub));
            } while (sub.moveToNext());
            }
            sub.close();

        // Organizations are attached only after the cursor is closed.
        Iterator it2 = trips.iterator();
        while (it2.hasNext()) {
            DatabaseService.attachOrganizations((BWTrip) it2.next());
        }
        return trips;
    }
}

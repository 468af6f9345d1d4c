/*
 * Checks the schema DatabaseHelper builds: a fresh database opens with each listed table present
 * and empty, trip ids reject duplicates, vehicle class weights take defaults, and onUpgrade from
 * 13 to 14 leaves the tables in place but empty.
 */
package app.zalriren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.talvolia.testing.AppTestRunner;

/** The local tt_database schema, on Robolectric's SQLite. */
@RunWith(AppTestRunner.class)
public class DatabaseHelperTest {

    /**
     * COUNT(*) always answers exactly one row, so moveToFirst needs no check; the table name is
     * joined into the SQL text because SQLite cannot bind a table name as an argument.
     */
    private static int count(SQLiteDatabase db, String table) {
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void createsEveryTableAndKeepsTripIdsUnique() {
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        for (String t : new String[] {"ttTrip", "ttVehicle", "vehicleClass", "schedule", "scheduleEntry",
                "groupTable", "organizationTable"}) {
            assertEquals(t, 0, count(db, t));
        }
        ContentValues trip = new ContentValues();
        trip.put("id", "trip-1");
        db.insertOrThrow("ttTrip", null, trip);
        // insertOrThrow turns the unique-key conflict into SQLiteConstraintException; the
        // AssertionError below is not caught by this catch, so a stored duplicate fails the test.
        try {
            db.insertOrThrow("ttTrip", null, trip);
            throw new AssertionError("a second row with the same trip id was stored");
        } catch (SQLiteConstraintException expected) {
            assertEquals(1, count(db, "ttTrip"));
        }
        ContentValues vehicleClass = new ContentValues();
        vehicleClass.put("id", "car");
        db.insertOrThrow("vehicleClass", null, vehicleClass);
        // Only id was given, so the 0 and 1 read back are the schema's column defaults for
        // minWeight and maxWeight.
        try (Cursor c = db.rawQuery("SELECT minWeight, maxWeight FROM vehicleClass", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(0, c.getInt(0));
            assertEquals(1, c.getInt(1));
        }
    }

    @Test
    public void upgradeRebuildsEveryTableWithoutItsRows() {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues trip = new ContentValues();
        trip.put("id", "trip-1");
        db.insertOrThrow("ttTrip", null, trip);
        ContentValues vehicleClass = new ContentValues();
        vehicleClass.put("id", "car");
        db.insertOrThrow("vehicleClass", null, vehicleClass);
        // Called directly with versions 13 and 14; counting still works afterwards, so the tables
        // exist again, just without the rows inserted above.
        helper.onUpgrade(db, 13, 14);
        assertEquals(0, count(db, "ttTrip"));
        assertEquals(0, count(db, "vehicleClass"));
    }
}

/*
 * Defines and opens the app's SQLite database through SQLiteOpenHelper, with seven tables: ttTrip,
 * ttVehicle, vehicleClass, schedule, scheduleEntry, groupTable and organizationTable. onCreate
 * builds all seven on a fresh install. onUpgrade runs when the stored version is below the one
 * given to the constructor; it drops every table and rebuilds it empty, so any upgrade discards
 * all stored rows. Every name in the projection arrays of TableColumns has to exist as a column
 * here, because the readers query with those arrays and take cursor values by position.
 */
package app.zalriren;

import static android.provider.BaseColumns._ID;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
        // The file tt_database is opened, or created, only when a database is first requested.
        // null selects the default cursor factory. Raising 14 is what makes existing installs run
        // onUpgrade.
        super(context,
                /*name=*/"tt_database",
                /*factory=*/ null,
                /*version=*/14
        );
    }

    /**
     * SQLiteOpenHelper runs this once, inside its own transaction, when the file has no schema
     * version yet. The same DDL is repeated in onUpgrade and createTables, so a column change has
     * to be made in both places.
     */
    @Override public final void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps SQLite from reusing a deleted row's _id. The text id column is
        // UNIQUE, so a second row with the same id is rejected. TripReader parses id with
        // UUID.fromString, so it has to hold a UUID string.
        db.execSQL("CREATE TABLE ttTrip("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "id TEXT UNIQUE NOT NULL DEFAULT ''"
                + ", tripCategoryId TEXT DEFAULT ''"
                + ", distanceMeters REAL"
                + ", startAddress TEXT DEFAULT NULL"
                + ", endAddress TEXT DEFAULT NULL"
                + ", startTime REAL DEFAULT NULL"
                + ", endTime REAL DEFAULT NULL"
                + ", startTimeZone TEXT DEFAULT NULL"
                + ", endTimeZone TEXT DEFAULT NULL"
                + ", southWestLat REAL DEFAULT NULL"
                + ", southWestLng REAL DEFAULT NULL"
                + ", northEastLat REAL DEFAULT NULL"
                + ", northEastLng REAL DEFAULT NULL"
                + ", mapPoints TEXT"
                + ", driveId TEXT"
                + ", isDummy INTEGER DEFAULT 0"
                + ", orgIds TEXT"
                + ", tag TEXT DEFAULT ''"
                + ", synced INTEGER DEFAULT 0"
                + ", scoreSafety INTEGER DEFAULT 0"
                + ", scoreHandling INTEGER DEFAULT 0"
                + ", scoreFocus INTEGER DEFAULT 0"
                + ", scoreEco INTEGER DEFAULT 0"
                + ", scoreEcoGHG INTEGER DEFAULT 0"
                + ", scoreSpeed INTEGER DEFAULT 0"
                + ");");

        // uuid is UNIQUE but nullable. SQLite treats NULLs as distinct, so several vehicles may
        // have no uuid, while two equal non-null uuids conflict.
        db.execSQL("CREATE TABLE ttVehicle("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                + ", uuid TEXT UNIQUE"
                + ", vehicleClassId INTEGER NOT NULL DEFAULT 0"
                + ", label TEXT"
                + ", isActive INTEGER NOT NULL DEFAULT 1"
                + ", isDefault INTEGER NOT NULL DEFAULT 0"
                + ", synced INTEGER DEFAULT 0"
                + ");");

        // vehicleClass is the one table createTables leaves alone, so onUpgrade rebuilds it
        // separately.
        db.execSQL("CREATE TABLE vehicleClass("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                + ", id TEXT NOT NULL DEFAULT ''"
                + ", regionId TEXT NOT NULL DEFAULT ''"
                + ", minWeight INTEGER NOT NULL DEFAULT 0"
                + ", maxWeight INTEGER NOT NULL DEFAULT 1"
                + ", regionLabel TEXT NOT NULL DEFAULT ''"
                + ", label TEXT NOT NULL DEFAULT ''"
                + ");");

        // state holds an enum ordinal that ScheduleQuery maps through
        // BWSchedule.ScheduleStateEnum.values(). The default 0 therefore means the enum's first
        // constant, and reordering that enum changes the meaning of stored rows. suggested and
        // synced are 0/1 flags that ScheduleQuery filters on.
        db.execSQL("CREATE TABLE schedule("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                + ", orgId INTEGER DEFAULT 0"
                + ", suggested INTEGER DEFAULT 0"
                + ", label TEXT DEFAULT NULL"
                + ", timeZone TEXT DEFAULT NULL"
                + ", synced INTEGER DEFAULT 0"
                + ", state INTEGER DEFAULT 0"
                + ");");

        db.execSQL("CREATE TABLE scheduleEntry("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                + ", scheduleOrgId INTEGER DEFAULT 0"
                + ", scheduleSuggested INTEGER DEFAULT 0"
                + ", dayOfWeekId TEXT NOT NULL DEFAULT ''"
                + ", start TEXT NOT NULL DEFAULT ''"
                + ", end TEXT NOT NULL DEFAULT ''"
                + ", isActive INTEGER DEFAULT 1"
                + ");");

        // id is UNIQUE but nullable, so only non-null duplicate ids conflict.
        db.execSQL("CREATE TABLE groupTable("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                + ", id INTEGER UNIQUE"
                + ", orgId INTEGER DEFAULT 0"
                + ", name TEXT NOT NULL DEFAULT ''"
                + ", organization TEXT NOT NULL DEFAULT ''"
                + ", contactName TEXT DEFAULT ''"
                + ", contactPhone TEXT DEFAULT ''"
                + ", contactEmail TEXT DEFAULT ''"
                + ");");

        db.execSQL("CREATE TABLE organizationTable("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                + ", id INTEGER UNIQUE"
                + ", name TEXT DEFAULT ''"
                + ", contactName TEXT DEFAULT ''"
                + ", contactPhone TEXT DEFAULT ''"
                + ", contactEmail TEXT DEFAULT ''"
                + ");");
    }

    /**
     * oldVersion and newVersion are ignored: whatever version is stored, every table is dropped
     * and recreated, so all rows are lost.
     */
    @Override public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS lets this run even against a database where the table was never created.
        db.execSQL("DROP TABLE IF EXISTS vehicleClass");
        db.execSQL("CREATE TABLE vehicleClass("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                + ", id TEXT NOT NULL DEFAULT ''"
                + ", regionId TEXT NOT NULL DEFAULT ''"
                + ", minWeight INTEGER NOT NULL DEFAULT 0"
                + ", maxWeight INTEGER NOT NULL DEFAULT 1"
                + ", regionLabel TEXT NOT NULL DEFAULT ''"
                + ", label TEXT NOT NULL DEFAULT ''"
                + ");");

        // createTables handles the other six tables, so after this call the schema equals what
        // onCreate builds.
        createTables(db);
    }

    /**
     * This only delegates. The first call opens the file and runs onCreate or onUpgrade as needed,
     * so it can be slow and can throw SQLiteException if the file cannot be opened for writing.
     */
    @Override public final SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }

    // Drops and recreates every table except vehicleClass.
    public static void createTables(SQLiteDatabase db) {
        // Being static, this works on any open writable database without a helper instance. Each
        // table is dropped first because CREATE TABLE without IF NOT EXISTS fails on a table that
        // already exists.
        db.execSQL("DROP TABLE IF EXISTS ttTrip");
        db.execSQL("CREATE TABLE ttTrip("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "id TEXT UNIQUE NOT NULL DEFAULT ''"
                + ", tripCategoryId TEXT DEFAULT ''"
                + ", distanceMeters REAL"
                + ", startAddress TEXT DEFAULT NULL"
                + ", endAddress TEXT DEFAULT NULL"
                + ", startTime REAL DEFAULT NULL"
                + ", endTime REAL DEFAULT NULL"
                + ", startTimeZone TEXT DEFAULT NULL"
                + ", endTimeZone TEXT DEFAULT NULL"
                + ", southWestLat REAL DEFAULT NULL"
                + ", southWestLng REAL DEFAULT NULL"
                + ", northEastLat REAL DEFAULT NULL"
                + ", northEastLng REAL DEFAULT NULL"
                + ", mapPoints TEXT"
                + ", driveId TEXT"
                + ", isDummy INTEGER DEFAULT 0"
                + ", orgIds TEXT"
                + ", tag TEXT DEFAULT ''"
                + ", synced INTEGER DEFAULT 0"
                + ", scoreSafety INTEGER DEFAULT 0"
                + ", scoreHandling INTEGER DEFAULT 0"
                + ", scoreFocus INTEGER DEFAULT 0"
                + ", scoreEco INTEGER DEFAULT 0"
                + ", scoreEcoGHG INTEGER DEFAULT 0"
                + ", scoreSpeed INTEGER DEFAULT 0"
                + ");");

        // Dropping an AUTOINCREMENT table also removes its sqlite_sequence entry, so new vehicles
        // start again from _id 1.
        db.execSQL("DROP TABLE IF EXISTS ttVehicle");
        db.execSQL("CREATE TABLE ttVehicle("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                + ", uuid TEXT UNIQUE"
                + ", vehicleClassId INTEGER NOT NULL DEFAULT 0"
                + ", label TEXT"
                + ", isActive INTEGER NOT NULL DEFAULT 1"
                + ", isDefault INTEGER NOT NULL DEFAULT 0"
                + ", synced INTEGER DEFAULT 0"
                + ");");

        db.execSQL("DROP TABLE IF EXISTS schedule");
        db.execSQL("CREATE TABLE schedule("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                + ", orgId INTEGER DEFAULT 0"
                + ", suggested INTEGER DEFAULT 0"
                + ", label TEXT DEFAULT NULL"
                + ", timeZone TEXT DEFAULT NULL"
                + ", synced INTEGER DEFAULT 0"
                + ", state INTEGER DEFAULT 0"
                + ");");

        db.execSQL("DROP TABLE IF EXISTS scheduleEntry");
        db.execSQL("CREATE TABLE scheduleEntry("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                + ", scheduleOrgId INTEGER DEFAULT 0"
                + ", scheduleSuggested INTEGER DEFAULT 0"
                + ", dayOfWeekId TEXT NOT NULL DEFAULT ''"
                + ", start TEXT NOT NULL DEFAULT ''"
                + ", end TEXT NOT NULL DEFAULT ''"
                + ", isActive INTEGER DEFAULT 1"
                + ");");

        db.execSQL("DROP TABLE IF EXISTS groupTable");
        db.execSQL("CREATE TABLE groupTable("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                + ", id INTEGER UNIQUE"
                + ", orgId INTEGER DEFAULT 0"
                + ", name TEXT NOT NULL DEFAULT ''"
                + ", organization TEXT NOT NULL DEFAULT ''"
                + ", contactName TEXT DEFAULT ''"
                + ", contactPhone TEXT DEFAULT ''"
                + ", contactEmail TEXT DEFAULT ''"
                + ");");

        // No table here declares a foreign key, so the order of these drops has no effect.
        db.execSQL("DROP TABLE IF EXISTS organizationTable");
        db.execSQL("CREATE TABLE organizationTable("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                + ", id INTEGER UNIQUE"
                + ", name TEXT DEFAULT ''"
                + ", contactName TEXT DEFAULT ''"
                + ", contactPhone TEXT DEFAULT ''"
                + ", contactEmail TEXT DEFAULT ''"
                + ");");

    }
}

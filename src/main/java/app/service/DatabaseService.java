/*
 * Holds the app's SQLite database and its data-access helpers in static fields shared by every
 * caller, and serializes access through one fair read-write lock. Queries run as DbQuery objects
 * under the read lock and give null when the database is closed or the query throws. Writes run as
 * DbTransaction objects under the write lock inside a SQLite transaction. initialize must run
 * first, because it creates the helpers, opens the database and upgrades the schema when the
 * stored version differs from 14. close takes the write lock, so it waits for any running read or
 * write.
 */
package app.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.talvolia.datamodel.BWOrganization;
import com.talvolia.datamodel.BWSchedule;
import com.talvolia.datamodel.BWScheduleEntry;
import com.talvolia.datamodel.BWTrip;
import com.mivaren.apis.util.TLDiag;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.callbacks.TaggedCallback;
import app.sync.TaskRunner;
import app.zalriren.DatabaseHelper;
import app.zalriren.ScheduleQuery;
import app.zalriren.TripReader;
import app.ui4.ViewHelper;

import app.schedule.ModelCreatorFactory;

public final class DatabaseService implements Closeable, ManagedService {
    public Context context;

    public static ViewHelper organizationDao;
    public static ScheduleQuery mapper;
    public static ModelCreatorFactory scheduleDao;
    public static ModelCreatorFactory scheduleEntryDao;
    /**
     * Set by initialize; until then readTransaction and writeTransaction hit a
     * NullPointerException inside their try, which they log and turn into null or false.
     */
    public static SQLiteDatabase database;
    public static DatabaseHelper dbHelper;
    public static TripReader tripDao;
    public static androidx.lifecycle.d0_2 tripsLive;
    public static androidx.lifecycle.d0_2 routesLive;
    /** Other names some callers use for tripsLive, routesLive and tripDao (same objects). */
    public static androidx.lifecycle.d0_2 vehicleDao;
    public static androidx.lifecycle.d0_2 vehicleClassDao;
    public static TripReader tripReader;
    /**
     * Fair mode (true) grants the lock roughly in arrival order, so a steady stream of readers
     * cannot starve a waiting writer.
     */
    public static final ReentrantReadWriteLock dbLock = new ReentrantReadWriteLock(true);

    /**
     * Several reads can hold the shared read lock at once while writes wait. Returns the query's
     * own result, or null when the database is closed or the query throws, so a caller cannot tell
     * a failure from a query that returned null.
     */
    public static Object readTransaction(DbQuery transaction) {
        ReentrantReadWriteLock dbLock = DatabaseService.dbLock;
        ((ReadWriteLock) dbLock).readLock().lock();
        Object result;
        try {
            if (database.isOpen()) {
                result = transaction.execute();
            } else {
                result = null;
            }
        } catch (Exception e) {
            TLDiag.e("DatabaseService", "readDbTransaction failed", e);
            result = null;
        }
        ((ReadWriteLock) dbLock).readLock().unlock();
        return result;
    }

    /**
     * Only organizations that are found get added, and unknown ids are skipped. Takes no lock
     * itself; TripRangeQuery calls it from inside its query.
     */
    public static void attachOrganizations(BWTrip trip) {
        for (Integer id : trip.getOrganizationIds()) {
            ViewHelper viewHelper = organizationDao;
            SQLiteDatabase db = database;
            int orgId = id;
            // Throws NullPointerException if initialize has not created the organization helper
            // yet.
            viewHelper.getClass();
            BWOrganization organization = ViewHelper.findOrganizationById(db, orgId);
            if (organization != null) {
                trip.addOrganization(organization);
            }
        }
    }

    // The transaction is committed only when the given work returns true.
    /** The name the sync callbacks use for writeTransaction. */
    public static boolean runInTransaction(DbTransaction transaction) {
        return writeTransaction(transaction);
    }

    /** The name the background loads use for readTransaction. */
    public static Object runSync(DbQuery transaction) {
        return readTransaction(transaction);
    }

    /**
     * Holds the exclusive write lock for the whole transaction, so no read or other write overlaps
     * it. Returns the work's result, or false when the database is closed or the work throws.
     */
    public static boolean writeTransaction(DbTransaction transaction) {
        ReentrantReadWriteLock dbLock = DatabaseService.dbLock;
        ((ReadWriteLock) dbLock).writeLock().lock();
        boolean result = false;
        // started records that beginTransaction ran, so endTransaction is called only for a
        // transaction that was begun.
        boolean started = false;
        boolean ran;
        try {
            if (database.isOpen()) {
                database.beginTransaction();
                started = true;
                result = transaction.runInTransaction();
                // Without setTransactionSuccessful, endTransaction below rolls the changes back,
                // so work that returns false leaves the database as it was.
                if (result) {
                    database.setTransactionSuccessful();
                }
                ran = result;
            } else {
                ran = false;
            }
        } catch (Exception e) {
            TLDiag.e("DatabaseService", "writeDbTransaction failed:", e);
            // If the work itself threw, result was never assigned and the method returns false.
            ran = result;
        }
        // endTransaction commits when the transaction was marked successful and rolls back
        // otherwise; it also runs after an exception.
        if (started) {
            database.endTransaction();
        }
        ((ReadWriteLock) dbLock).writeLock().unlock();
        return ran;
    }

    /**
     * For each schedule, reads the stored entries for its org id and suggested flag and copies
     * day, start, end and active state into it through updateEntry. The databaseService argument
     * is only null-checked, since all data comes from the static fields; no lock is taken here.
     */
    public static void loadScheduleEntries(DatabaseService databaseService, ArrayList schedules) {
        databaseService.getClass();
        for (BWSchedule schedule : (ArrayList<BWSchedule>) schedules) {
            ModelCreatorFactory modelCreatorFactory = scheduleDao;
            SQLiteDatabase db = database;
            int orgId = schedule.getOrgId();
            boolean suggested = schedule.getSuggested();
            modelCreatorFactory.getClass();
            for (BWScheduleEntry entry : (ArrayList<BWScheduleEntry>) ModelCreatorFactory.queryEntries(db, orgId, suggested)) {
                schedule.updateEntry(entry.getDayOfWeekId(), entry.getStart(), entry.getEnd(), entry.isActive());
            }
        }
    }

    /**
     * Whatever findOrganizationById returns, null included, is set on the schedule, unlike
     * attachOrganizations, which skips missing ones.
     */
    public static void attachScheduleOrganizations(DatabaseService databaseService, ArrayList schedules) {
        databaseService.getClass();
        for (BWSchedule schedule : (ArrayList<BWSchedule>) schedules) {
            ViewHelper viewHelper = organizationDao;
            SQLiteDatabase db = database;
            int orgId = schedule.getOrgId();
            viewHelper.getClass();
            schedule.setBwOrganisation(ViewHelper.findOrganizationById(db, orgId));
        }
    }

    /**
     * Same read-lock pattern as readTransaction, written out for one lookup: null when the
     * database is closed, the id is unknown or the lookup throws.
     */
    public static BWOrganization getOrganization(int orgId) {
        ReentrantReadWriteLock dbLock = DatabaseService.dbLock;
        ((ReadWriteLock) dbLock).readLock().lock();
        BWOrganization organization;
        try {
            if (database.isOpen()) {
                ViewHelper viewHelper = organizationDao;
                SQLiteDatabase db = database;
                viewHelper.getClass();
                organization = ViewHelper.findOrganizationById(db, orgId);
            } else {
                organization = null;
            }
        } catch (Exception e) {
            TLDiag.e("DatabaseService", "readDbTransaction failed", e);
            organization = null;
        }
        ((ReadWriteLock) dbLock).readLock().unlock();
        return organization;
    }

    @Override
    public final void close() {
        ReentrantReadWriteLock.WriteLock writeLock = dbLock.writeLock();
        writeLock.lock();
        try {
            database.close();
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Runs DriveLoadTask kind 1 with the grouping flag under the read lock; null if the read
     * fails.
     */
    public final List getTrips(boolean groupByOrganization) {
        return (List) readTransaction(new DriveLoadTask(this, groupByOrganization, 1));
    }

    /**
     * Runs DriveTripTask for the id under the read lock; null if it is not found or the read
     * fails.
     */
    public final BWTrip getTrip(UUID id) {
        return (BWTrip) readTransaction(new DriveTripTask(this, id));
    }

    // Opens the database; when the stored schema version differs, it is upgraded and a sync down is requested.
    public final void initialize(Context context) {
        TaggedCallback settings = TaggedCallback.getInstance(context);
        // A missing key means nothing was stored before: version 14 is saved now, but
        // storedVersion stays -1, so the upgrade block below still runs, from -1 to 14.
        boolean contains = ((SharedPreferences) settings.m_Payload).contains("keyDBVersion");
        int storedVersion = -1;
        if (contains) {
            storedVersion = ((SharedPreferences) settings.m_Payload).getInt("keyDBVersion", -1);
        } else {
            ((SharedPreferences) settings.m_Payload).edit().putInt("keyDBVersion", 14).apply();
        }
        // The helpers must exist before the database opens and before the upgrade below uses them.
        dbHelper = new DatabaseHelper(context);
        tripDao = new TripReader();
        tripsLive = new androidx.lifecycle.d0_2(3);
        routesLive = new androidx.lifecycle.d0_2(2);
        vehicleDao = tripsLive;
        vehicleClassDao = routesLive;
        tripReader = tripDao;
        scheduleDao = new ModelCreatorFactory(26);
        mapper = new ScheduleQuery();
        scheduleEntryDao = new ModelCreatorFactory(25);
        organizationDao = new ViewHelper(26, null);
        database = dbHelper.getWritableDatabase();
        if (storedVersion != 14) {
            ((SharedPreferences) settings.m_Payload).edit().putInt("keyDBVersion", 14).apply();
            // The version is stored before the upgrade runs, so if the upgrade throws, the next
            // start reads 14 and skips this block.
            ReentrantReadWriteLock.WriteLock writeLock = dbLock.writeLock();
            writeLock.lock();
            boolean began = false;
            try {
                try {
                    // Reopens the database if it is no longer open before the transaction starts.
                    if (!database.isOpen()) {
                        database = dbHelper.getWritableDatabase();
                    }
                    database.beginTransaction();
                    began = true;
                    tripsLive.d();
                    routesLive.d();
                    // These getClass calls do no work; they only throw NullPointerException if a
                    // helper is missing.
                    scheduleDao.getClass();
                    mapper.getClass();
                    DatabaseHelper helper = dbHelper;
                    SQLiteDatabase db = database;
                    helper.getClass();
                    // One IllegalStateException is logged and the upgrade is tried once more. A
                    // second one is logged and rethrown, and the transaction is rolled back.
                    try {
                        helper.onUpgrade(db, storedVersion, 14);
                    } catch (IllegalStateException e) {
                        TLDiag.ThrowableString("IllegalStateException", e);
                        try {
                            helper.onUpgrade(db, storedVersion, 14);
                        } catch (IllegalStateException e2) {
                            TLDiag.ThrowableString("IllegalStateException", e2);
                            throw e2;
                        }
                    }
                    // Reached only when onUpgrade succeeded; any RuntimeException skips it, so
                    // endTransaction rolls the upgrade back.
                    database.setTransactionSuccessful();
                } catch (RuntimeException e) {
                    TLDiag.e("DatabaseService", "dropAndRecreateDB failed:", e);
                    // Rethrown after logging, so initialize fails and keyNeedSyncDown is not set.
                    throw e;
                }
            } finally {
                // Ends the transaction and releases the write lock on both success and failure.
                if (began) {
                    database.endTransaction();
                }
                writeLock.unlock();
            }
            ((SharedPreferences) settings.m_Payload).edit().putBoolean("keyNeedSyncDown", true).apply();
        }
    }

    /**
     * Writes the trip through TaskRunner kind 4 in a write transaction; the boolean from
     * writeTransaction is ignored.
     */
    public final void saveTrip(BWTrip trip) {
        writeTransaction(new TaskRunner(this, trip, 1, 4));
    }
}

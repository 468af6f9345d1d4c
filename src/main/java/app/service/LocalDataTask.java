/*
 * Runs one of several local SQLite reads or deletes chosen by taskType: execute serves the queries
 * and runInTransaction the deletes, both on the static database handle held by DatabaseService.
 * Reads cover groups with their organisations, the first active vehicle, unsynced vehicles, all
 * vehicle classes, whether vehicle classes or trips exist, and the organisation list. Deletes
 * remove every vehicle or only dummy trips. Vehicle and vehicle-class reads also fill the
 * SoftReference caches in tripsLive and routesLive, and case 2 reads that vehicle cache before it
 * queries the table.
 */
package app.service;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.lifecycle.LiveCache;

import com.talvolia.datamodel.BWGroup;
import com.talvolia.datamodel.BWVehicle;
import com.talvolia.datamodel.BWVehicleClass;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import app.schedule.ModelCreatorFactory;
import app.zalriren.TableColumns;
import app.zalriren.TripReader;
import app.ui4.ViewHelper;

public final class LocalDataTask implements DbQuery, DbTransaction {
    /**
     * execute handles 0, 2, 3, 4, 5 and 6, and treats any other value, including 1, as the
     * organisation list; runInTransaction handles 1 and treats any other value as dummy-trip
     * deletion.
     */
    public final int taskType;
    public final DatabaseService repository;

    @Override
    public final Object execute() {
        // Used only by case 2, to select rows whose isActive column is 1.
        String whereClause = "isActive = 1";
        String[] vehicleColumns = TableColumns.VEHICLE_COLUMNS;
        int taskType = this.taskType;
        switch (taskType) {
            case 0: {
                ModelCreatorFactory scheduleEntryDao = DatabaseService.scheduleEntryDao;
                SQLiteDatabase database = DatabaseService.database;
                scheduleEntryDao.getClass();

                ArrayList<BWGroup> groups = new ArrayList<>();
                String[] groupColumns = TableColumns.GROUP_COLUMNS;
                // Ordered by organization then name, so groups of one organisation come together,
                // in name order.
                Cursor cursor = database.query("groupTable", groupColumns, null, null, null, null, "organization ASC, name ASC");

                if (cursor.moveToFirst()) {
                    // loop through all rows and add to list
                    do {
                        BWGroup group = ModelCreatorFactory.createGroup(cursor);

                        groups.add(group);
                    } while (cursor.moveToNext());
                }

                cursor.close();

                DatabaseService repository = this.repository;
                repository.getClass();

                // Each group costs one more organisation lookup, so ten groups mean ten extra
                // queries after the first.
                Iterator<BWGroup> iterator = groups.iterator();
                while(iterator.hasNext())
                {
                    BWGroup group = iterator.next();

                    ViewHelper organizationDao = DatabaseService.organizationDao;
                    database = DatabaseService.database;
                    int organizationId = group.getOrgId();
                    organizationDao.getClass();
                    // A group whose organisation row is missing gets null here.
                    group.setBwOrganisation(ViewHelper.findOrganizationById(database, organizationId));
                }
                return groups;
            }

            case 2: {
                LiveCache tripsLive = DatabaseService.tripsLive;
                SQLiteDatabase database = DatabaseService.database;
                Map cache = tripsLive.cache;
                Iterator iterator1 = cache.entrySet().iterator();

                // prefer an active vehicle that is still cached
                BWVehicle vehicle = null;
                // Reads the cache before the database; the first active vehicle found in the map's
                // iteration order is used.
                while(iterator1.hasNext())
                {
                    // A SoftReference whose vehicle was reclaimed returns null and is skipped like
                    // an inactive vehicle.
                    BWVehicle cached = (BWVehicle)(((SoftReference) ((Map.Entry) iterator1.next()).getValue()).get());
                    if(cached != null && cached.isActive()) {
                        vehicle = cached;
                        break;
                    }
                }

                if (vehicle == null) {
                    // Reached only when no cached vehicle is active; the limit "1" returns at most
                    // one active row.
                    Cursor cursor = database.query("ttVehicle", vehicleColumns, whereClause, null, null, null, null, "1");

                    if (cursor.moveToFirst()) {
                        vehicle = LiveCache.readVehicle(cursor);
                        // Cached under its id so a later call can find it without querying.
                        cache.put(vehicle.getId(), new SoftReference<>(vehicle));
                    }
                    cursor.close();
                }

                if (vehicle != null) {
                    // The class is looked up by the vehicle's class id with the fixed region "US"
                    // and attached whether the vehicle came from the cache or the table.
                    vehicle.setBwVehicleClass(DatabaseService.routesLive.findVehicleClass(DatabaseService.database,
                            vehicle.getVehicleClassId(), "US"));
                }
                // Null when neither the cache nor the table holds an active vehicle.
                return vehicle;
            }

            case 3: {
                LiveCache tripsLive2 = DatabaseService.tripsLive;
                SQLiteDatabase database2 = DatabaseService.database;
                tripsLive2.getClass();
                ArrayList<BWVehicle> vehicles = new ArrayList<>();
                // Rows with synced = 0; SyncService reads this list to send each vehicle with
                // AddVehicle.
                Cursor cursor4 = database2.query("ttVehicle", vehicleColumns, "synced = 0", null, null, null, null);
                if (cursor4.moveToFirst()) {
                    do {
                        BWVehicle vehicle2 = LiveCache.readVehicle(cursor4);
                        vehicles.add(vehicle2);
                        tripsLive2.cache.put(vehicle2.getId(), new SoftReference<>(vehicle2));
                    } while (cursor4.moveToNext());
                }
                cursor4.close();
                return vehicles;
            }

            case 4: {
                LiveCache routesLive2 = DatabaseService.routesLive;
                SQLiteDatabase database3 = DatabaseService.database;
                // Any cached class counts as data present without touching the database; only an
                // empty cache falls back to counting rows.
                if (routesLive2.cache.size() > 0) {
                    return Boolean.TRUE;
                }
                // Counts rows with getCount on an unfiltered select, so any row in vehicleClass
                // makes the result true.
                Cursor cursor5 = database3.rawQuery("SELECT  * FROM vehicleClass", null);
                Boolean hasData = cursor5.getCount() > 0;
                cursor5.close();
                return hasData;
            }

            case 5: {
                LiveCache routesLive = DatabaseService.routesLive;
                SQLiteDatabase database3 = DatabaseService.database;
                routesLive.getClass();
                ArrayList<BWVehicleClass> vehicleClasses = new ArrayList<>();
                String[] vehicleClassColumns = TableColumns.VEHICLE_CLASS_COLUMNS;
                Cursor cursor6 = database3.query("vehicleClass", vehicleClassColumns,
                        null, null, null, null, null);
                if (cursor6.moveToFirst()) {
                    do {
                        BWVehicleClass vc = LiveCache.readVehicleClass(cursor6);

                        vehicleClasses.add(vc);
                        // Keys join class id and region id, e.g. id 4 in region 2 becomes "4_2",
                        // so one class appears once per region.
                        routesLive.cache.put(vc.getId() + "_" + vc.getRegionId(),
                               new SoftReference<>(vc));

                    } while (cursor6.moveToNext());
                }
                cursor6.close();
                return vehicleClasses;
            }

            case 6: {
                TripReader tripDao = DatabaseService.tripDao;
                SQLiteDatabase database = DatabaseService.database;
                tripDao.getClass();
                Cursor cursor7 = database.rawQuery("SELECT  * FROM ttTrip", null);
                boolean hasTrips = cursor7.getCount() > 0;
                cursor7.close();
                return hasTrips;
            }

            default: {
                ViewHelper organizationDao = DatabaseService.organizationDao;
                SQLiteDatabase database = DatabaseService.database;
                organizationDao.getClass();
                ArrayList organizations = new ArrayList<>();
                // Ordered by name; an empty table gives an empty list, not null.
                Cursor cursor1 = database.query("organizationTable", TableColumns.ORGANIZATION_COLUMNS, null, null, null, null, "name ASC");

                if (cursor1.moveToFirst()) {
                    do {
                        organizations.add(ViewHelper.readOrganization(cursor1));
                    } while (cursor1.moveToNext());
                }

                cursor1.close();
                return organizations;
            }
        }
    }

    @Override
    public final boolean runInTransaction() {
        boolean success;
        switch (taskType) {
            case 1 -> {
                LiveCache tripsLive = DatabaseService.tripsLive;
                SQLiteDatabase database = DatabaseService.database;
                tripsLive.clearCache();
                // The where clause "1" matches every row, and >= 0 counts as success even when the
                // table was already empty. The vehicle cache is cleared before the delete.
                success = database.delete("ttVehicle", "1", null) >= 0;
            }
            default -> {
                TripReader tripDao = DatabaseService.tripDao;
                SQLiteDatabase database = DatabaseService.database;
                tripDao.getClass();
                // Unlike the vehicle delete, success needs at least one dummy row removed; none
                // gives false.
                success = database.delete("ttTrip", "isDummy = 1", null) > 0;
            }
        }
        return success;
    }

    public LocalDataTask(DatabaseService repository, int taskType)
    {
        this.taskType = taskType;
        this.repository = repository;
    }
}

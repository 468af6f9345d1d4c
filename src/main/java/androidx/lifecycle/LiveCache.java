package androidx.lifecycle;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvolia.datamodel.BWVehicle;
import com.talvolia.datamodel.BWVehicleClass;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.zalriren.TableColumns;

/**
 * Own vehicle data access (the minifier placed it in this package; it is also named d0_2). kind 3 serves the ttVehicle
 * table, its cache keyed by the vehicle UUID; kind 2 serves the vehicleClass table, its cache keyed
 * by "id_regionId". Cached rows sit behind soft references. Use it under DatabaseService's lock.
 */
public class LiveCache {
    public final int kind;
    public final Map cache = new HashMap();

    public LiveCache(int kind) {
        this.kind = kind;
    }

    public final void clearCache() {
        cache.clear();
    }

    /**
     * The vehicle class with that id in that region, from the cache or else one row of the table
     * (then cached). Null when neither holds it.
     */
    public final BWVehicleClass findVehicleClass(SQLiteDatabase db, String id, String regionId) {
        String key = id + "_" + regionId;
        SoftReference reference = (SoftReference) cache.get(key);
        BWVehicleClass vehicleClass = reference != null ? (BWVehicleClass) reference.get() : null;
        if (vehicleClass == null) {
            Cursor cursor = db.query("vehicleClass", TableColumns.VEHICLE_CLASS_COLUMNS, "id = ? AND regionId = ? ",
                    new String[]{String.valueOf(id), String.valueOf(regionId)}, null, null, null, "1");
            if (cursor.moveToFirst()) {
                vehicleClass = readVehicleClass(cursor);
                cache.put(key, new SoftReference<>(vehicleClass));
            }
            cursor.close();
        }
        return vehicleClass;
    }

    /**
     * Reads a ttVehicle row fetched with TableColumns.VEHICLE_COLUMNS.
     */
    public static BWVehicle readVehicle(Cursor cursor) {
        return new BWVehicle(UUID.fromString(cursor.getString(1)), cursor.getString(3), cursor.getString(2),
                cursor.getInt(4) != 0, cursor.getInt(5) != 0, cursor.getInt(6));
    }

    /**
     * Reads a vehicleClass row fetched with TableColumns.VEHICLE_CLASS_COLUMNS.
     */
    public static BWVehicleClass readVehicleClass(Cursor cursor) {
        return new BWVehicleClass(cursor.getString(1), cursor.getString(2), cursor.getInt(3), cursor.getInt(4),
                cursor.getString(5), cursor.getString(6));
    }
}

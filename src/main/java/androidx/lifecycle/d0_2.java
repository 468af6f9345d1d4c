package androidx.lifecycle;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvolia.datamodel.BWVehicle;
import com.talvolia.datamodel.BWVehicleClass;

import java.util.Map;

/**
 * LiveCache under the minified name some callers use, with their short member names: b the cache,
 * d() clearCache, e(..) findVehicleClass, static b(Cursor) readVehicle.
 */
public final class d0_2 extends LiveCache {
    public final Map b = cache;

    public d0_2(int kind) {
        super(kind);
    }

    public final void d() {
        clearCache();
    }

    public final BWVehicleClass e(SQLiteDatabase db, String id, String regionId) {
        return findVehicleClass(db, id, regionId);
    }

    public static BWVehicle b(Cursor cursor) {
        return readVehicle(cursor);
    }
}

/*
 * Stores and reads journey points in JourneyPointEntity, splitting them by type ordinal into steps
 * (any type but 3) and route points (type 3). The constructor builds three reusable statements
 * tied to db: an insert adapter that binds a GeoFenceRow into six placeholders, and two shared
 * delete statements, one for each set. insertAll and both deletes each run in their own
 * transaction on db. getSteps and getRoute share one query helper that binds the journey id and
 * maps each cursor row back to a GeoFenceRow, ordered by idx.
 */
package app.journeys.tasks;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Access to JourneyPointEntity, written the way Room's generated DAO code is: insert a journey's
 * points, read its steps (type!=3) or its route (type=3) in order, and delete either set.
 */
public final class JourneyPointDao {
    public final RoomDatabase db;
    public final EntityInsertionAdapter<GeoFenceRow> insertAdapter;
    public final SharedSQLiteStatement deletePointsStatement;
    public final SharedSQLiteStatement deleteType3PointsStatement;

    public JourneyPointDao(RoomDatabase db) {
        this.db = db;
        this.insertAdapter = new EntityInsertionAdapter<GeoFenceRow>(db) {
            @Override
            protected String createQuery() {
                // OR REPLACE means a row that conflicts with an existing one on a unique key
                // overwrites it instead of failing, so reinserting the same points does not throw.
                return "INSERT OR REPLACE INTO `JourneyPointEntity` (`journey_id`,`type`,`idx`,`lat`,`lng`,`address`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, GeoFenceRow entity) {
                if (entity.journeyId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.journeyId);
                }
                // The type is stored as its ordinal, so reordering PointType changes what existing
                // rows mean and which set the type=3 filters select; a null type throws here.
                statement.bindLong(2, entity.type.ordinal());
                statement.bindLong(3, entity.idx);
                statement.bindDouble(4, entity.latitude);
                statement.bindDouble(5, entity.longitude);
                if (entity.address == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.address);
                }
            }
        };
        this.deletePointsStatement = new SharedSQLiteStatement(db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM JourneyPointEntity WHERE journey_id=? AND type!=3";
            }
        };
        this.deleteType3PointsStatement = new SharedSQLiteStatement(db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM JourneyPointEntity WHERE journey_id=? AND type=3";
            }
        };
    }

    /**
     * All points are inserted in one transaction, so a failure midway leaves none of them stored;
     * an empty list commits a transaction that writes nothing.
     */
    public void insertAll(List<GeoFenceRow> points) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            insertAdapter.insert(points);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The start, stop and end steps of a journey, in order. */
    public List<GeoFenceRow> getSteps(String journeyId) {
        return query("SELECT * FROM JourneyPointEntity WHERE journey_id=? AND type!=3 ORDER BY idx ASC", journeyId);
    }

    /** The route line of a journey, in order. */
    public List<GeoFenceRow> getRoute(String journeyId) {
        return query("SELECT * FROM JourneyPointEntity WHERE journey_id=? AND type=3 ORDER BY idx ASC", journeyId);
    }

    public void deleteSteps(String journeyId) {
        delete(deletePointsStatement, journeyId);
    }

    public void deleteRoute(String journeyId) {
        delete(deleteType3PointsStatement, journeyId);
    }

    private void delete(SharedSQLiteStatement shared, String journeyId) {
        db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = shared.acquire();
        // A null id binds SQL NULL, and journey_id=NULL is never true, so nothing is deleted.
        if (journeyId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, journeyId);
        }
        db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // Released in finally so the shared statement is handed back for reuse even when the
            // delete throws.
            shared.release(statement);
        }
    }

    /**
     * Runs a one-argument select and builds one row per cursor row; a null id binds NULL and,
     * since journey_id=NULL matches nothing, yields an empty list.
     */
    private List<GeoFenceRow> query(String sql, String journeyId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        if (journeyId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, journeyId);
        }
        db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            // Column positions are looked up by name once, before the loop; a missing column
            // throws IllegalArgumentException.
            int journeyIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "journey_id");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int idxIndex = CursorUtil.getColumnIndexOrThrow(cursor, "idx");
            int latIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lat");
            int lngIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lng");
            int addressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "address");
            List<GeoFenceRow> rows = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // The stored type indexes PointType.values(), so a value outside 0..3 throws
                // ArrayIndexOutOfBoundsException; NULL text columns come back as null fields.
                rows.add(new GeoFenceRow(cursor.isNull(journeyIdIndex) ? null : cursor.getString(journeyIdIndex),
                        PointType.values()[cursor.getInt(typeIndex)], cursor.getLong(idxIndex),
                        cursor.getDouble(latIndex), cursor.getDouble(lngIndex),
                        cursor.isNull(addressIndex) ? null : cursor.getString(addressIndex)));
            }
            return rows;
        } finally {
            // Both the cursor and the pooled query are released even if mapping a row throws.
            cursor.close();
            query.release();
        }
    }
}

/*
 * Writes and reads journeys in JourneyEntity. The insert and update adapters share bindJourney,
 * which fills placeholders 1 to 7 from an AddressUpdateTask in column order; the update adds the
 * entity's own id as placeholder 8 for its WHERE clause. insert and update each run in their own
 * transaction. findById runs its query once through JourneyCallable on the calling thread, while
 * getJourneys wraps a JourneyCallable in LiveData driven by the invalidation tracker.
 */
package app.journeys.tasks;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

/**
 * Access to JourneyEntity, written the way Room's generated DAO code is: one insert and one update
 * adapter, a lookup by id and a LiveData of all journeys, newest first.
 */
public final class JourneyStore {
    public final RoomDatabase db;
    public final EntityInsertionAdapter<AddressUpdateTask> insertAdapter;
    public final EntityDeletionOrUpdateAdapter<AddressUpdateTask> updateAdapter;

    public JourneyStore(RoomDatabase db) {
        this.db = db;
        this.insertAdapter = new EntityInsertionAdapter<AddressUpdateTask>(db) {
            @Override
            protected String createQuery() {
                // OR ABORT makes a conflicting row fail the statement, so inserting a journey
                // whose key already exists throws instead of replacing it.
                return "INSERT OR ABORT INTO `JourneyEntity` (`id`,`name`,`extId`,`distance`,`duration`,`idx`,`cache`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, AddressUpdateTask entity) {
                bindJourney(statement, entity);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<AddressUpdateTask>(db) {
            @Override
            protected String createQuery() {
                // Because id is both set and matched from the same field, an update never changes
                // a journey's id; an id with no row updates nothing and does not throw.
                return "UPDATE OR ABORT `JourneyEntity` SET `id` = ?,`name` = ?,`extId` = ?,`distance` = ?,`duration` = ?,`idx` = ?,`cache` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, AddressUpdateTask entity) {
                bindJourney(statement, entity);
                if (entity.id == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.id);
                }
            }
        };
    }

    /**
     * The placeholder order must match the column lists of both the insert and the update; cache
     * is stored by its ordinal, or NULL when unset.
     */
    static void bindJourney(SupportSQLiteStatement statement, AddressUpdateTask entity) {
        if (entity.id == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, entity.id);
        }
        if (entity.name == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, entity.name);
        }
        if (entity.extId == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, entity.extId);
        }
        statement.bindDouble(4, entity.distance);
        statement.bindLong(5, entity.duration);
        statement.bindLong(6, entity.idx);
        if (entity.cache == null) {
            statement.bindNull(7);
        } else {
            statement.bindLong(7, entity.cache.ordinal());
        }
    }

    public void insert(AddressUpdateTask entity) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            insertAdapter.insert(entity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void update(AddressUpdateTask entity) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // The count of affected rows that handle returns is not used, so updating a missing
            // journey goes unnoticed.
            updateAdapter.handle(entity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public AddressUpdateTask findById(String id) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM JourneyEntity WHERE id=?", 1);
        // A null id binds NULL, which matches no row because id=NULL is never true.
        if (id == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, id);
        }
        db.assertNotSuspendingTransaction();
        try {
            return (AddressUpdateTask) new JourneyCallable(this, query, 0).call();
        } finally {
            // The pooled query is released whether the call returns or throws.
            query.release();
        }
    }

    /** Every stored journey, newest first; updated whenever JourneyEntity changes. */
    @SuppressWarnings("unchecked")
    public LiveData<List<AddressUpdateTask>> getJourneys() {
        // The query has no placeholders, hence 0 arguments; the tracker reruns the callable
        // whenever JourneyEntity is marked changed, and false means the query is not run inside a
        // transaction.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM JourneyEntity ORDER BY idx DESC", 0);
        return (LiveData<List<AddressUpdateTask>>) (LiveData<?>) db.getInvalidationTracker()
                .createLiveData(new String[]{"JourneyEntity"}, false, new JourneyCallable(this, query, 1));
    }
}

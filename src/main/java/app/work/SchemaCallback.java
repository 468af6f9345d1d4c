/*
 * Builds, drops and checks the tables of two Room databases; kind 1 chooses the journey tables,
 * and any other kind chooses the messaging tables. Each table is listed twice: once as a CREATE
 * statement and once as a row whose first entry is the table name and whose other entries are the
 * columns. Drop and validation go by the column rows, so a new table needs an entry in both
 * arrays. Room's own private fields and the registered database callbacks are reached by
 * reflection, through the database passed in.
 */
package app.work;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The schema of the two Room databases, in place of the one Room's annotation processor writes:
 * kind 1 is Journey.db, kind 2 is Messaging.db. The tables and columns are the ones the DAOs' SQL
 * reads and writes.
 */
public final class SchemaCallback extends RoomOpenHelper.Delegate {
    /**
     * CREATE TABLE IF NOT EXISTS leaves an existing table as it is, even if its columns differ;
     * onValidateSchema is the step that notices such a difference.
     */
    private static final String[] JOURNEY_TABLES = {
            "CREATE TABLE IF NOT EXISTS `JourneyEntity` (`id` TEXT NOT NULL, `name` TEXT, `extId` TEXT, "
                    + "`distance` REAL NOT NULL, `duration` INTEGER NOT NULL, `idx` INTEGER NOT NULL, "
                    + "`cache` INTEGER, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `JourneyPointEntity` (`journey_id` TEXT NOT NULL, `type` INTEGER NOT NULL, "
                    + "`idx` INTEGER NOT NULL, `lat` REAL NOT NULL, `lng` REAL NOT NULL, `address` TEXT, "
                    + "PRIMARY KEY(`journey_id`, `type`, `idx`))"
    };
    private static final String[] MESSAGING_TABLES = {
            "CREATE TABLE IF NOT EXISTS `DialogEntity` (`id` TEXT NOT NULL, `title` TEXT, "
                    + "`unread_count` INTEGER NOT NULL, `announcement` INTEGER NOT NULL, `owner` INTEGER NOT NULL, "
                    + "`last_message_date` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `MessageEntity` (`id` TEXT NOT NULL, `dialog_id` TEXT, `user_id` TEXT, "
                    + "`text` TEXT, `date` INTEGER NOT NULL, `idx` INTEGER NOT NULL, `title` TEXT, `description` TEXT, "
                    + "`media_id` TEXT, `media_mime_type` TEXT, `media_filename` TEXT, `media_size` INTEGER, "
                    + "`link_url` TEXT, `link_report` INTEGER, `location_lat` REAL, `location_lng` REAL, "
                    + "`files_files` TEXT, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `UserEntity` (`id` TEXT NOT NULL, `name` TEXT, `avatar_url` TEXT, "
                    + "`initials` TEXT, `is_online` INTEGER NOT NULL, `is_me` INTEGER NOT NULL, "
                    + "`is_bot` INTEGER NOT NULL, `short_name` TEXT, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `DialogUserEntity` (`dialog_id` TEXT NOT NULL, `user_id` TEXT NOT NULL, "
                    + "PRIMARY KEY(`dialog_id`, `user_id`))"
    };
    /**
     * Entry 0 of each row is the table name and the rest are column names; validation and drop
     * both depend on that layout.
     */
    private static final String[][] JOURNEY_COLUMNS = {
            {"JourneyEntity", "id", "name", "extId", "distance", "duration", "idx", "cache"},
            {"JourneyPointEntity", "journey_id", "type", "idx", "lat", "lng", "address"}
    };
    private static final String[][] MESSAGING_COLUMNS = {
            {"DialogEntity", "id", "title", "unread_count", "announcement", "owner", "last_message_date"},
            {"MessageEntity", "id", "dialog_id", "user_id", "text", "date", "idx", "title", "description",
                    "media_id", "media_mime_type", "media_filename", "media_size", "link_url", "link_report",
                    "location_lat", "location_lng", "files_files"},
            {"UserEntity", "id", "name", "avatar_url", "initials", "is_online", "is_me", "is_bot", "short_name"},
            {"DialogUserEntity", "dialog_id", "user_id"}
    };

    /**
     * The Room database that onOpen and callbacks() read and write through reflection.
     */
    public final RoomDatabase database;
    public final int kind;

    public SchemaCallback(RoomDatabase database, int version, int kind) {
        super(version);
        this.database = database;
        this.kind = kind;
    }

    private String[] createStatements() {
        return kind == 1 ? JOURNEY_TABLES : MESSAGING_TABLES;
    }

    private String[][] columns() {
        return kind == 1 ? JOURNEY_COLUMNS : MESSAGING_COLUMNS;
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
        for (String sql : createStatements()) {
            db.execSQL(sql);
        }
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        for (String[] table : columns()) {
            // The table names come from the column rows, not from the CREATE statements.
            db.execSQL("DROP TABLE IF EXISTS `" + table[0] + "`");
        }
        // The database's callbacks hear about the destructive migration only after every table is
        // gone.
        for (RoomDatabase.Callback callback : callbacks()) {
            callback.onDestructiveMigration(db);
        }
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        for (RoomDatabase.Callback callback : callbacks()) {
            callback.onCreate(db);
        }
    }

    /**
     * Hands the open database to Room (its invalidation tracker then watches the tables), as the
     * generated code does from inside the database class.
     */
    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        try {
            // mDatabase is set before the invalidation tracker is started, and both are done
            // before the callbacks' onOpen, so callbacks see a database that is already tracked.
            // If either member cannot be found, the open fails with IllegalStateException instead
            // of going on half set up.
            Field field = RoomDatabase.class.getDeclaredField("mDatabase");
            field.setAccessible(true);
            field.set(database, db);
            Method init = RoomDatabase.class.getDeclaredMethod("internalInitInvalidationTracker", SupportSQLiteDatabase.class);
            init.setAccessible(true);
            init.invoke(database, db);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Room database could not be opened", e);
        }
        for (RoomDatabase.Callback callback : callbacks()) {
            callback.onOpen(db);
        }
    }

    /**
     * Every table must exist with every column the DAOs use.
     */
    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        for (String[] table : columns()) {
            Set<String> found = new HashSet<>();
            Cursor cursor = db.query("PRAGMA table_info(`" + table[0] + "`)");
            try {
                int nameIndex = cursor.getColumnIndexOrThrow("name");
                while (cursor.moveToNext()) {
                    found.add(cursor.getString(nameIndex));
                }
            } finally {
                // The cursor is closed even if getColumnIndexOrThrow or a read throws.
                cursor.close();
            }
            // Only the column names are checked; types, nullability and keys are not. Extra
            // columns pass. For example, a MessageEntity without files_files fails with
            // "MessageEntity", "Expected column: files_files" and the set that was found.
            for (int i = 1; i < table.length; i++) {
                if (!found.contains(table[i])) {
                    return new RoomOpenHelper.ValidationResult(false, table[0]
                            + "\n Expected column: " + table[i] + "\n Found: " + found);
                }
            }
        }
        return new RoomOpenHelper.ValidationResult(true, null);
    }

    @SuppressWarnings("unchecked")
    private List<RoomDatabase.Callback> callbacks() {
        try {
            Field field = RoomDatabase.class.getDeclaredField("mCallbacks");
            field.setAccessible(true);
            List<RoomDatabase.Callback> callbacks = (List<RoomDatabase.Callback>) field.get(database);
            // A null list becomes an empty one, so the callback loops then run zero times.
            return callbacks != null ? callbacks : java.util.Collections.<RoomDatabase.Callback>emptyList();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Room callbacks could not be read", e);
        }
    }
}

/*
 * Supplies Room with the SQL and parameter binding to delete or update rows of the DialogEntity
 * table from DialogEntity objects. Room compiles the statement from createQuery and then calls
 * bind for each entity, so the variant chosen at construction fixes both the statement and the
 * parameters bound.
 */
package app.content;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;

public final class DialogEntityWriter extends EntityDeletionOrUpdateAdapter<Object> {
    // 0 selects the delete statement, any other value the update statement
    public final int variant;

    public DialogEntityWriter(RoomDatabase database, int variant) {
        super(database);
        this.variant = variant;
    }

    @Override
    public final String createQuery() {
        // Variant 0 yields the delete keyed on id; every other value, negatives included, falls
        // through to the update.
        switch (this.variant) {
            case 0:
                return "DELETE FROM `DialogEntity` WHERE `id` = ?";
            default:
                return "UPDATE OR ABORT `DialogEntity` SET `id` = ?,`title` = ?,`unread_count` = ?,`announcement` = ?,`owner` = ?,`last_message_date` = ? WHERE `id` = ?";
        }
    }

    @Override
    public final void bind(SupportSQLiteStatement resultStatement, Object obj) {
        switch (this.variant) {
            case 0:
                // Both branches hand off to bindEntity, which switches on variant again; the
                // object passed must be a DialogEntity or the cast throws.
                bindEntity(resultStatement, (DialogEntity) obj);
                return;
            default:
                bindEntity(resultStatement, (DialogEntity) obj);
                return;
        }
    }

    public final void bindEntity(SupportSQLiteStatement resultStatement, DialogEntity dialogEntity) {
        switch (this.variant) {
            case 0:
                String id = dialogEntity.dialogId;
                if (id == null) {
                    // A null id binds NULL, and since `id = NULL` is never true in SQL, the delete
                    // then removes no row.
                    resultStatement.bindNull(1);
                    return;
                } else {
                    resultStatement.bindString(1, id);
                    return;
                }
            default:
                String dialogId = dialogEntity.dialogId;
                if (dialogId == null) {
                    resultStatement.bindNull(1);
                } else {
                    resultStatement.bindString(1, dialogId);
                }
                String title = dialogEntity.title;
                if (title == null) {
                    resultStatement.bindNull(2);
                } else {
                    resultStatement.bindString(2, title);
                }
                resultStatement.bindLong(3, dialogEntity.unreadCount);
                // SQLite has no boolean type, so announcement and owner are stored as 1 for true
                // and 0 for false.
                resultStatement.bindLong(4, (long) (dialogEntity.announcement ? 1 : 0));
                resultStatement.bindLong(5, (long) (dialogEntity.owner ? 1 : 0));
                resultStatement.bindLong(6, dialogEntity.lastMessageDate);
                // The WHERE parameter reuses dialogId, the same value written to the id column, so
                // this update rewrites a row's other columns but never moves it to a different id.
                String whereId = dialogEntity.dialogId;
                if (whereId == null) {
                    resultStatement.bindNull(7);
                    return;
                } else {
                    resultStatement.bindString(7, whereId);
                    return;
                }
        }
    }
}

/*
 * Supplies Room with the SQL and bindings to delete or update DialogUserEntity rows, each keyed by
 * the pair of dialog_id and user_id. Room compiles the statement from createQuery and then calls
 * bind once per entity, and the variant picked at construction decides both.
 */
package app.content;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;

public final class DialogUserWriter extends EntityDeletionOrUpdateAdapter<Object> {
    // 0 selects the delete statement, any other value the update statement
    public final int variant;

    public DialogUserWriter(RoomDatabase database, int variant) {
        super(database);
        this.variant = variant;
    }

    @Override
    public final String createQuery() {
        switch (this.variant) {
            case 0:
                // Rows are identified only by the pair, so both columns must match for the delete
                // to remove anything.
                return "DELETE FROM `DialogUserEntity` WHERE `dialog_id` = ? AND `user_id` = ?";
            default:
                return "UPDATE OR ABORT `DialogUserEntity` SET `dialog_id` = ?,`user_id` = ? WHERE `dialog_id` = ? AND `user_id` = ?";
        }
    }

    @Override
    public final void bind(SupportSQLiteStatement resultStatement, Object obj) {
        switch (this.variant) {
            case 0:
                // Both branches go to bindEntity, which switches on variant again; the object
                // passed must be a DialogUserEntity.
                bindEntity(resultStatement, (DialogUserEntity) obj);
                return;
            default:
                bindEntity(resultStatement, (DialogUserEntity) obj);
                return;
        }
    }

    public final void bindEntity(SupportSQLiteStatement resultStatement, DialogUserEntity dialogUserEntity) {
        switch (this.variant) {
            case 0:
                String dialogId = dialogUserEntity.dialogId;
                // A null field binds NULL, and a `= NULL` comparison is never true in SQL, so a
                // pair with a null part matches no row.
                if (dialogId == null) {
                    resultStatement.bindNull(1);
                } else {
                    resultStatement.bindString(1, dialogId);
                }
                String userId = dialogUserEntity.userId;
                if (userId == null) {
                    resultStatement.bindNull(2);
                    return;
                } else {
                    resultStatement.bindString(2, userId);
                    return;
                }
            default:
                // Four parameters come from two fields: positions 1 and 2 set dialog_id and
                // user_id, and positions 3 and 4 repeat them for the WHERE clause.
                String newDialogId = dialogUserEntity.dialogId;
                if (newDialogId == null) {
                    resultStatement.bindNull(1);
                } else {
                    resultStatement.bindString(1, newDialogId);
                }
                String newUserId = dialogUserEntity.userId;
                if (newUserId == null) {
                    resultStatement.bindNull(2);
                } else {
                    resultStatement.bindString(2, newUserId);
                }
                // Because the WHERE values equal the new values, the update only rewrites a row
                // with its own key; for dialog "d1" and user "u1" it sets d1, u1 where d1, u1.
                if (newDialogId == null) {
                    resultStatement.bindNull(3);
                } else {
                    resultStatement.bindString(3, newDialogId);
                }
                if (newUserId == null) {
                    resultStatement.bindNull(4);
                    return;
                } else {
                    resultStatement.bindString(4, newUserId);
                    return;
                }
        }
    }
}

/*
 * Room delete-or-update adapter for UserEntity rows built from a ContactName: mode 0 deletes by id
 * and any other mode updates every column. createQuery supplies the SQL and bindEntity fills its
 * placeholders, so both switches must give each mode the same statement shape.
 */
package app.content;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;

public final class UserEntityWriter extends EntityDeletionOrUpdateAdapter<Object> {
    public UserEntityWriter(RoomDatabase database, int mode) {
        super(database);
        this.mode = mode;
    }

    @Override
    public final void bind(SupportSQLiteStatement st, Object entity) {
        switch(mode) {
            // Both branches delegate with the same cast; the split by mode happens inside
            // bindEntity.
            case 0:
                bindEntity(st, (ContactName) entity);
                break;
            default:
            bindEntity(st, (ContactName) entity);
        }
    }

    @Override
    public final String createQuery() {
        switch (mode) {
            case 0:
                // One placeholder, bound to fullName, which serves as the row id.
                return "DELETE FROM `UserEntity` WHERE `id` = ?";
            default:
                // Nine placeholders: the eight SET columns in order, then the WHERE id. OR ABORT
                // makes a constraint violation abort this statement.
                return "UPDATE OR ABORT `UserEntity` SET `id` = ?,`name` = ?,`avatar_url` = ?,`initials` = ?,`is_online` = ?,`is_me` = ?,`is_bot` = ?,`short_name` = ? WHERE `id` = ?";
        }
    }

    public final void bindEntity(SupportSQLiteStatement st, ContactName userEntity) {
        switch(mode) {
            case 0:
                String fullName = userEntity.fullName;
                if (fullName == null) {
                    st.bindNull(1);
                } else {
                    st.bindString(1, fullName);
                }
                break;
            default:
                // fullName fills both the id column and the WHERE key below, so the update matches
                // the row and leaves its id unchanged.
                String name = userEntity.fullName;
                if (name == null) {
                    st.bindNull(1);
                } else {
                    st.bindString(1, name);
                }

                // The name column takes getDisplayName() rather than a stored field.
                String name2 = userEntity.getDisplayName();
                if (name2 == null) {
                    st.bindNull(2);
                } else {
                    st.bindString(2, name2);
                }

                String avatarUrl = userEntity.avatarUrl;
                if (avatarUrl == null) {
                    st.bindNull(3);
                } else {
                    st.bindString(3, avatarUrl);
                }

                String initials = userEntity.initials;
                if (initials == null) {
                    st.bindNull(4);
                } else {
                    st.bindString(4, initials);
                }

                // Booleans are stored as SQLite integers, 1 for true and 0 for false.
                st.bindLong(5, (userEntity.isOnline ? 1L : 0L));
                st.bindLong(6, (userEntity.isMe ? 1L : 0L));
                st.bindLong(7, (userEntity.isBot ? 1L : 0L));
                String shortName = userEntity.shortName;
                if (shortName == null) {
                    st.bindNull(8);
                } else {
                    st.bindString(8, shortName);
                }

                // Placeholder 9 is the WHERE key; a null fullName binds NULL here, and since id =
                // NULL is never true in SQL, no row is updated.
                String primaryKey = userEntity.fullName;
                if (primaryKey == null) {
                    st.bindNull(9);
                } else {
                    st.bindString(9, primaryKey);
                }
        }
    }

    public final int mode;


}

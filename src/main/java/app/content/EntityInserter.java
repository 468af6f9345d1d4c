/*
 * Inserts rows of the messaging store through Room. The final kind field, set once in the
 * constructor, chooses both the SQL returned by createQuery and the field mapping applied in bind,
 * so the two switches must stay in step. Room compiles the query from createQuery and then calls
 * bind once for each entity inserted. The DAOs build one instance per table from the kind
 * constants, and bindText turns a null string into SQL NULL.
 */
package app.content;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import b1.ActionParser;

/**
 * The insert statements of the messaging store, one table per kind. A row whose key is already
 * stored replaces it. The bind order follows the column order of createQuery.
 */
public final class EntityInserter extends EntityInsertionAdapter<Object> {
    /**
     * The kind values run from 9 to 12. Any kind other than DIALOG, DIALOG_USER or MESSAGE reaches
     * the default branch of both switches, so it is handled as USER.
     */
    public static final int DIALOG = 9;
    public static final int DIALOG_USER = 10;
    public static final int MESSAGE = 11;
    public static final int USER = 12;

    /**
     * Because kind is final, each instance writes to one table only.
     */
    public final int kind;

    public EntityInserter(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    protected String createQuery() {
        // A new kind needs a case here and a matching case in bind. Otherwise it gets the
        // UserEntity SQL, and bind casts its entity to ContactName.
        switch (kind) {
            case DIALOG:
                return "INSERT OR REPLACE INTO `DialogEntity` (`id`,`title`,`unread_count`,`announcement`,`owner`,`last_message_date`) VALUES (?,?,?,?,?,?)";
            case DIALOG_USER:
                return "INSERT OR REPLACE INTO `DialogUserEntity` (`dialog_id`,`user_id`) VALUES (?,?)";
            case MESSAGE:
                return "INSERT OR REPLACE INTO `MessageEntity` (`id`,`dialog_id`,`user_id`,`text`,`date`,`idx`,`title`,`description`,`media_id`,`media_mime_type`,`media_filename`,`media_size`,`link_url`,`link_report`,`location_lat`,`location_lng`,`files_files`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            default:
                return "INSERT OR REPLACE INTO `UserEntity` (`id`,`name`,`avatar_url`,`initials`,`is_online`,`is_me`,`is_bot`,`short_name`) VALUES (?,?,?,?,?,?,?,?)";
        }
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, Object entity) {
        // Placeholder indexes are 1-based. Each case casts the entity to its kind's class, so an
        // entity of another class throws ClassCastException.
        switch (kind) {
            case DIALOG: {
                DialogEntity dialog = (DialogEntity) entity;
                bindText(statement, 1, dialog.dialogId);
                bindText(statement, 2, dialog.title);
                statement.bindLong(3, dialog.unreadCount);
                // Booleans are stored as integers. For example, announcement true binds 1 and
                // false binds 0.
                statement.bindLong(4, dialog.announcement ? 1 : 0);
                statement.bindLong(5, dialog.owner ? 1 : 0);
                statement.bindLong(6, dialog.lastMessageDate);
                break;
            }
            case DIALOG_USER: {
                DialogUserEntity member = (DialogUserEntity) entity;
                bindText(statement, 1, member.dialogId);
                bindText(statement, 2, member.userId);
                break;
            }
            case MESSAGE: {
                // Same column mapping as MessageWriter's update: key → dialog_id, path → user_id,
                // size → date, version → idx.
                LinkInfo message = (LinkInfo) entity;
                bindText(statement, 1, message.id);
                bindText(statement, 2, message.key);
                bindText(statement, 3, message.path);
                bindText(statement, 4, message.getText());
                statement.bindLong(5, message.size);
                statement.bindLong(6, message.version);
                bindText(statement, 7, message.title);
                bindText(statement, 8, message.description);
                AttachmentInfo thumbnail = message.thumbnail;
                // When a nested object is null, each of its columns is bound to NULL, so all 17
                // placeholders get a value whichever parts of the message are missing.
                if (thumbnail != null) {
                    bindText(statement, 9, thumbnail.name);
                    bindText(statement, 10, thumbnail.mimeType);
                    bindText(statement, 11, thumbnail.url);
                    statement.bindLong(12, thumbnail.timestamp);
                } else {
                    statement.bindNull(9);
                    statement.bindNull(10);
                    statement.bindNull(11);
                    statement.bindNull(12);
                }
                ActionParser preview = message.preview;
                if (preview != null) {
                    bindText(statement, 13, preview.action);
                    statement.bindLong(14, preview.report ? 1 : 0);
                } else {
                    statement.bindNull(13);
                    statement.bindNull(14);
                }
                GeoPoint location = message.attachment;
                if (location != null) {
                    // Coordinates are bound as doubles, without conversion.
                    statement.bindDouble(15, location.lat);
                    statement.bindDouble(16, location.lng);
                } else {
                    statement.bindNull(15);
                    statement.bindNull(16);
                }
                FileInfo sticker = message.sticker;
                // The files_files column gets the sticker's filesJson text, or NULL when there is
                // no sticker.
                bindText(statement, 17, sticker != null ? sticker.filesJson : null);
                break;
            }
            default: {
                ContactName user = (ContactName) entity;
                // The id column takes fullName, and the name column takes getDisplayName().
                bindText(statement, 1, user.fullName);
                bindText(statement, 2, user.getDisplayName());
                bindText(statement, 3, user.avatarUrl);
                bindText(statement, 4, user.initials);
                statement.bindLong(5, user.isOnline ? 1 : 0);
                statement.bindLong(6, user.isMe ? 1 : 0);
                statement.bindLong(7, user.isBot ? 1 : 0);
                bindText(statement, 8, user.shortName);
                break;
            }
        }
    }

    /**
     * A null value goes to bindNull, so bindString only ever receives a non-null string.
     */
    private static void bindText(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }
}

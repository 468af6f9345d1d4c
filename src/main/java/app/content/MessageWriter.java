/*
 * Supplies Room with the SQL and bindings to delete or update MessageEntity rows, taking LinkInfo
 * objects as the entities. Room compiles the statement from createQuery and calls bind per object,
 * and the variant fixed at construction chooses both. The update writes seventeen columns,
 * flattening the nested thumbnail, preview, attachment and sticker objects into column groups, and
 * matches on id.
 */
package app.content;

import androidx.sqlite.db.SupportSQLiteStatement;
import b1.ActionParser;
import androidx.room.EntityDeletionOrUpdateAdapter;

import com.talvolia.messaging.db.MessagingDB;

public final class MessageWriter extends EntityDeletionOrUpdateAdapter<Object> {
    // 0 selects the delete statement, any other value the update statement
    public final int variant;

    public MessageWriter(MessagingDB messagingDB, int variant) {
        super(messagingDB);
        this.variant = variant;
    }

    @Override
    public final String createQuery() {
        switch (this.variant) {
            case 0:
                return "DELETE FROM `MessageEntity` WHERE `id` = ?";
            default:
                return "UPDATE OR ABORT `MessageEntity` SET `id` = ?,`dialog_id` = ?,`user_id` = ?,`text` = ?,`date` = ?,`idx` = ?,`title` = ?,`description` = ?,`media_id` = ?,`media_mime_type` = ?,`media_filename` = ?,`media_size` = ?,`link_url` = ?,`link_report` = ?,`location_lat` = ?,`location_lng` = ?,`files_files` = ? WHERE `id` = ?";
        }
    }

    @Override
    public final void bind(SupportSQLiteStatement resultStatement, Object obj) {
        switch (this.variant) {
            case 0:
                // Both branches go to bindEntity, which switches on variant again; the object
                // passed must be a LinkInfo.
                bindEntity(resultStatement, (LinkInfo) obj);
                return;
            default:
                bindEntity(resultStatement, (LinkInfo) obj);
                return;
        }
    }

    /**
     * Parameter positions follow the column order in createQuery, 1 to 17 for SET and 18 for
     * WHERE; binding a field at the wrong index writes it into the wrong column.
     */
    public final void bindEntity(SupportSQLiteStatement resultStatement, LinkInfo linkInfo) {
        switch (this.variant) {
            case 0:
                String deleteId = linkInfo.id;
                // The delete binds only the id; a null id binds NULL, which matches no row because
                // `id = NULL` is never true in SQL.
                if (deleteId == null) {
                    resultStatement.bindNull(1);
                } else {
                    resultStatement.bindString(1, deleteId);
                }
                return;
            default:
                String id = linkInfo.id;
                if (id == null) {
                    resultStatement.bindNull(1);
                } else {
                    resultStatement.bindString(1, id);
                }
                // Fields map to columns by position, not by name: key fills dialog_id, path fills
                // user_id and the value of getText fills text.
                String key = linkInfo.key;
                if (key == null) {
                    resultStatement.bindNull(2);
                } else {
                    resultStatement.bindString(2, key);
                }
                String path = linkInfo.path;
                if (path == null) {
                    resultStatement.bindNull(3);
                } else {
                    resultStatement.bindString(3, path);
                }
                String text = linkInfo.getText();
                if (text == null) {
                    resultStatement.bindNull(4);
                } else {
                    resultStatement.bindString(4, text);
                }
                // size is bound into the date column and version into idx, both as 64-bit
                // integers.
                resultStatement.bindLong(5, linkInfo.size);
                resultStatement.bindLong(6, linkInfo.version);
                String title = linkInfo.title;
                if (title == null) {
                    resultStatement.bindNull(7);
                } else {
                    resultStatement.bindString(7, title);
                }
                String description = linkInfo.description;
                if (description == null) {
                    resultStatement.bindNull(8);
                } else {
                    resultStatement.bindString(8, description);
                }
                // The thumbnail fills the four media columns: name to media_id, mimeType to
                // media_mime_type, url to media_filename and timestamp to media_size. A null
                // thumbnail binds NULL to all four, while a present one always gives media_size a
                // number.
                AttachmentInfo thumbnail = linkInfo.thumbnail;
                if (thumbnail != null) {
                    String name = thumbnail.name;
                    if (name == null) {
                        resultStatement.bindNull(9);
                    } else {
                        resultStatement.bindString(9, name);
                    }
                    String mimeType = thumbnail.mimeType;
                    if (mimeType == null) {
                        resultStatement.bindNull(10);
                    } else {
                        resultStatement.bindString(10, mimeType);
                    }
                    String url = thumbnail.url;
                    if (url == null) {
                        resultStatement.bindNull(11);
                    } else {
                        resultStatement.bindString(11, url);
                    }
                    resultStatement.bindLong(12, thumbnail.timestamp);
                } else {
                    resultStatement.bindNull(9);
                    resultStatement.bindNull(10);
                    resultStatement.bindNull(11);
                    resultStatement.bindNull(12);
                }
                // The preview fills link_url and link_report. report is stored as 1 or 0, and it
                // is NULL only when there is no preview.
                ActionParser preview = linkInfo.preview;
                if (preview != null) {
                    String action = preview.action;
                    if (action == null) {
                        resultStatement.bindNull(13);
                    } else {
                        resultStatement.bindString(13, action);
                    }
                    resultStatement.bindLong(14, (long) (preview.report ? 1 : 0));
                } else {
                    resultStatement.bindNull(13);
                    resultStatement.bindNull(14);
                }
                // A null attachment leaves both coordinate columns NULL; a present one always
                // writes lat and lng as doubles, so 0.0 there is a stored coordinate, not a
                // missing point.
                GeoPoint geoPoint = linkInfo.attachment;
                if (geoPoint != null) {
                    resultStatement.bindDouble(15, geoPoint.lat);
                    resultStatement.bindDouble(16, geoPoint.lng);
                } else {
                    resultStatement.bindNull(15);
                    resultStatement.bindNull(16);
                }
                // Only filesJson is taken from the sticker, so NULL in files_files means either no
                // sticker or a sticker without filesJson.
                FileInfo sticker = linkInfo.sticker;
                if (sticker != null) {
                    String filesJson = sticker.filesJson;
                    if (filesJson == null) {
                        resultStatement.bindNull(17);
                    } else {
                        resultStatement.bindString(17, filesJson);
                    }
                } else {
                    resultStatement.bindNull(17);
                }
                // The WHERE id is the same field bound at position 1, so the update never changes
                // a message's id.
                String whereId = linkInfo.id;
                if (whereId == null) {
                    resultStatement.bindNull(18);
                    return;
                } else {
                    resultStatement.bindString(18, whereId);
                    return;
                }
        }
    }
}

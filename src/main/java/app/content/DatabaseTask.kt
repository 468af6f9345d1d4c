/*
 * Performs writes and cleanups on the messaging database, selected by kind, with payload carrying
 * that kind's input. Kinds 0 and 6 (the else branch) read a ConversationTask, kind 1 a
 * UserSaveTask, kinds 2 and 5 a SetSyncTask holding the ids still known, kind 3 an InsertTask, and
 * kind 4 the MessagingDB itself. Each DAO write sits in its own begin, setTransactionSuccessful
 * and endTransaction block. When a caller runs this task through runInTransaction, as
 * ConversationTask does, those blocks nest inside the outer transaction, and an exception escaping
 * run rolls back the whole job.
 */
package app.content

import androidx.room.RoomDatabase
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import com.talvolia.messaging.db.MessagingDB
import androidx.room.util.query as dbQuery

class DatabaseTask(@JvmField val kind: Int, @JvmField val payload: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // Replace the dialog's stored messages and move its last message date forward
                val task = payload as ConversationTask
                val messageDao = task.database.messageDao()
                val dialogId = task.arg
                val id = dialogId as String?
                (messageDao.database as RoomDatabase).assertNotSuspendingTransaction()
                // The statement comes from the DAO's shared delete statement and must be handed
                // back with release in finally. Its single parameter is the dialog id, and null is
                // bound as SQL NULL.
                val statement = messageDao.deleteStatement.acquire()
                if (id == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindString(1, id)
                }
                (messageDao.database as RoomDatabase).beginTransaction()
                try {
                    statement.executeUpdateDelete()
                    (messageDao.database as RoomDatabase).setTransactionSuccessful()
                } finally {
                    (messageDao.database as RoomDatabase).endTransaction()
                    messageDao.deleteStatement.release(statement)
                }
                val db = task.database
                val messageDao1 = db.messageDao()
                // extra must hold the dialog's message entities. They are inserted as one batch
                // after the old rows are deleted.
                val messages = task.extra as List<*>?
                (messageDao1.database as RoomDatabase).assertNotSuspendingTransaction()
                (messageDao1.database as RoomDatabase).beginTransaction()
                try {
                    (messageDao1.insertAdapter as EntityInsertionAdapter<Any>).insert(messages as List<Any>)
                    (messageDao1.database as RoomDatabase).setTransactionSuccessful()
                } finally {
                    (messageDao1.database as RoomDatabase).endTransaction()
                }
                // The dialog is looked up only after the inserts, so when it is missing the
                // messages stay stored and no date changes.
                val dialog = db.dialogDao().getDialog(dialogId as String?)
                if (dialog != null) {
                    // Takes the largest size value among the new messages and only ever moves
                    // lastMessageDate forward. Sizes 100, 250 and 180 give 250, which replaces a
                    // stored 200 but leaves a stored 300 alone. An empty list keeps latest at 0,
                    // which never beats a stored date of 0 or more.
                    var latest = 0L
                    for (message in messages as List<LinkInfo>) {
                        val date = message.size
                        if (date > latest) {
                            latest = date
                        }
                    }
                    if (latest > dialog.lastMessageDate) {
                        dialog.lastMessageDate = latest
                        db.dialogDao().updateDialog(dialog)
                    }
                }
            }
            1 -> {
                val task = payload as UserSaveTask
                // Nothing is deleted here. Each message is inserted on its own, and its dialog,
                // found by message.key, gets the same forward-only date check. One batch can
                // therefore update several dialogs, each only when a message is newer than its
                // stored date.
                for (message in task.payload as List<LinkInfo>) {
                    val db = task.db
                    val messageDao = db.messageDao()
                    (messageDao.database as RoomDatabase).assertNotSuspendingTransaction()
                    (messageDao.database as RoomDatabase).beginTransaction()
                    try {
                        (messageDao.insertAdapter as EntityInsertionAdapter<Any>).insert(message)
                        (messageDao.database as RoomDatabase).setTransactionSuccessful()
                    } finally {
                        (messageDao.database as RoomDatabase).endTransaction()
                    }
                    val dialog = db.dialogDao().getDialog(message.key)
                    if (dialog != null) {
                        val lastMessageDate = dialog.lastMessageDate
                        val date = message.size
                        if (date > lastMessageDate) {
                            dialog.lastMessageDate = date
                            db.dialogDao().updateDialog(dialog)
                        }
                    }
                }
            }
            2 -> {
                // Delete users that are no longer known and belong to no dialog
                val task = payload as SetSyncTask
                val userDao = task.db.userDao()
                // Users flagged is_me or is_bot are never read by this query, so this branch never
                // deletes them.
                val query = RoomSQLiteQuery.acquire("SELECT * FROM UserEntity WHERE is_me=0 AND is_bot=0 ORDER BY name", 0)
                val userDb = userDao.database as RoomDatabase
                userDb.assertNotSuspendingTransaction()
                val cursor = dbQuery(userDb, query, false)
                val users = try {
                    val idIndex = getColumnIndexOrThrow(cursor, "id")
                    val nameIndex = getColumnIndexOrThrow(cursor, "name")
                    val avatarIndex = getColumnIndexOrThrow(cursor, "avatar_url")
                    val initialsIndex = getColumnIndexOrThrow(cursor, "initials")
                    val onlineIndex = getColumnIndexOrThrow(cursor, "is_online")
                    val meIndex = getColumnIndexOrThrow(cursor, "is_me")
                    val botIndex = getColumnIndexOrThrow(cursor, "is_bot")
                    val shortNameIndex = getColumnIndexOrThrow(cursor, "short_name")
                    val list = ArrayList<ContactName>(cursor.count)
                    while (cursor.moveToNext()) {
                        val id = if (cursor.isNull(idIndex)) null else cursor.getString(idIndex)
                        val name = if (cursor.isNull(nameIndex)) null else cursor.getString(nameIndex)
                        val isOnline = cursor.getInt(onlineIndex) != 0
                        val isMe = cursor.getInt(meIndex) != 0
                        val isBot = cursor.getInt(botIndex) != 0
                        val user = ContactName(id, name, isOnline, isMe, isBot)
                        user.avatarUrl = if (cursor.isNull(avatarIndex)) null else cursor.getString(avatarIndex)
                        user.initials = if (cursor.isNull(initialsIndex)) null else cursor.getString(initialsIndex)
                        user.shortName = if (cursor.isNull(shortNameIndex)) null else cursor.getString(shortNameIndex)
                        list.add(user)
                    }
                    list
                } finally {
                    cursor.close()
                    query.release()
                }
                // The list is walked backwards so that removeAt(index) only shifts entries already
                // visited; with three users the loop sees indexes 2, 1, 0.
                var index = users.size
                while (--index >= 0) {
                    val user = users[index]
                    val userId = user.fullName
                    // The user's fullName is matched against task.ids and bound as user_id below.
                    // A user is deleted only when absent from the ids and linked to no dialog
                    // (count 0); one still present in any DialogUserEntity row is kept.
                    if (!task.ids.contains(userId)) {
                        val db = task.db
                        val dialogUserDao = db.dialogUserDao()
                        val countQuery = RoomSQLiteQuery.acquire("SELECT COUNT(user_id) from DialogUserEntity WHERE user_id=?", 1)
                        if (userId == null) {
                            countQuery.bindNull(1)
                        } else {
                            countQuery.bindString(1, userId)
                        }
                        val dialogUserDb = dialogUserDao.database as RoomDatabase
                        dialogUserDb.assertNotSuspendingTransaction()
                        val countCursor = dbQuery(dialogUserDb, countQuery, false)
                        val count = try {
                            // COUNT yields a single row; the 0 fallback covers a cursor with no
                            // row.
                            if (countCursor.moveToFirst()) countCursor.getInt(0) else 0
                        } finally {
                            countCursor.close()
                            countQuery.release()
                        }
                        if (count == 0) {
                            val userDao1 = db.userDao()
                            val database = userDao1.database as RoomDatabase
                            database.assertNotSuspendingTransaction()
                            database.beginTransaction()
                            try {
                                (userDao1.deleteAdapter as EntityDeletionOrUpdateAdapter<Any>).handle(user)
                                database.setTransactionSuccessful()
                            } finally {
                                database.endTransaction()
                            }
                            users.removeAt(index)
                        }
                    }
                }
            }
            3 -> {
                val task = payload as InsertTask
                // Makes sure a UserEntity row exists for the link's user before the link is
                // inserted. A missing user gets a placeholder with a null name and all flags
                // false.
                val userId = task.message.userId
                val db = task.db
                if (db.userDao().findUserById(userId) == null) {
                    db.userDao().insertUser(ContactName(userId, null, false, false, false))
                }
                val dialogUserDao = db.dialogUserDao()
                val dialogUser = task.message
                val database = dialogUserDao.database as RoomDatabase
                database.assertNotSuspendingTransaction()
                database.beginTransaction()
                try {
                    (dialogUserDao.insertAdapter as EntityInsertionAdapter<Any>).insert(dialogUser)
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
            }
            // Here payload is the database itself rather than a task object.
            4 -> (payload as MessagingDB).clearAllTables()
            5 -> {
                // Delete dialogs that are no longer known
                val task = payload as SetSyncTask
                val dialogDao = task.db.dialogDao()
                val query = RoomSQLiteQuery.acquire("SELECT * FROM DialogEntity", 0)
                (dialogDao.database as RoomDatabase).assertNotSuspendingTransaction()
                val cursor = dbQuery(dialogDao.database as RoomDatabase, query, false)
                val dialogs = try {
                    val idIndex = getColumnIndexOrThrow(cursor, "id")
                    val titleIndex = getColumnIndexOrThrow(cursor, "title")
                    val unreadIndex = getColumnIndexOrThrow(cursor, "unread_count")
                    val announcementIndex = getColumnIndexOrThrow(cursor, "announcement")
                    val ownerIndex = getColumnIndexOrThrow(cursor, "owner")
                    val lastDateIndex = getColumnIndexOrThrow(cursor, "last_message_date")
                    val list = ArrayList<DialogEntity>(cursor.count)
                    while (cursor.moveToNext()) {
                        val id = if (cursor.isNull(idIndex)) null else cursor.getString(idIndex)
                        val title = if (cursor.isNull(titleIndex)) null else cursor.getString(titleIndex)
                        val unreadCount = cursor.getInt(unreadIndex)
                        val announcement = cursor.getInt(announcementIndex) != 0
                        val owner = cursor.getInt(ownerIndex) != 0
                        val dialog = DialogEntity(id, title, announcement, unreadCount, owner)
                        dialog.lastMessageDate = cursor.getLong(lastDateIndex)
                        list.add(dialog)
                    }
                    list
                } finally {
                    cursor.close()
                    query.release()
                }
                var index = dialogs.size
                while (--index >= 0) {
                    val dialog = dialogs[index]
                    val dialogId = dialog.dialogId
                    if (!task.ids.contains(dialogId)) {
                        task.db.dialogDao().deleteDialog(dialog)
                        dialogs.removeAt(index)
                    }
                }
            }
            else -> {
                // Insert or update the dialog, then store its users
                val task = payload as ConversationTask
                val dialogDao = task.database.dialogDao()
                val dialog = task.arg
                // task.arg must be a DialogEntity. Whether a row with its dialogId already exists
                // decides between updating it and inserting it.
                val existing = dialogDao.getDialog((dialog as DialogEntity).dialogId)
                val db = task.database
                if (existing != null) {
                    db.dialogDao().updateDialog(dialog)
                } else {
                    val dialogDao1 = db.dialogDao()
                    (dialogDao1.database as RoomDatabase).assertNotSuspendingTransaction()
                    (dialogDao1.database as RoomDatabase).beginTransaction()
                    try {
                        (dialogDao1.insertAdapter as EntityInsertionAdapter<Any>).insert(dialog)
                        (dialogDao1.database as RoomDatabase).setTransactionSuccessful()
                    } finally {
                        (dialogDao1.database as RoomDatabase).endTransaction()
                    }
                }
                val dialogUserDao = db.dialogUserDao()
                // task.extra holds the dialog's dialog-user entities, inserted as one batch once
                // the dialog row is written.
                val dialogUsers = task.extra as List<*>?
                val database = dialogUserDao.database as RoomDatabase
                database.assertNotSuspendingTransaction()
                database.beginTransaction()
                try {
                    (dialogUserDao.insertAdapter as EntityInsertionAdapter<Any>).insert(dialogUsers as List<Any>)
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
            }
        }
    }
}

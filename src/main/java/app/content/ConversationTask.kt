/*
 * Runs one database job for a dialog, chosen by kind. Kind 0 finds the lowest stored message idx
 * for a dialog and asks the chat conversation for the 20 messages before it. Kind 1 and any kind
 * other than 0, 1 or 2 hand this task to DatabaseTask inside one Room transaction. Kind 2 reads
 * the dialog's users, joins them into a title and plays a notification sound. arg and extra mean
 * different things per kind and each branch casts them, so a task built with the wrong payload
 * fails with a ClassCastException when run.
 */
package app.content

import android.content.Context
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import com.talvolia.messaging.db.MessagingDB
import com.talvolia.messaging.twilio.TwilioNotificationReceiver
import com.twilio.conversations.Conversation
import androidx.room.util.query as dbQuery
import app.service.CallbackRelay
import app.service.ChatService
import app.service.MessagesListener
import app.core.LoadListener
import app.core.ValueHolder
import app.notification.PushMessage

/**
 * For kinds 0, 1 and 2 arg is a dialog id; other kinds read it as a DialogEntity. extra holds a
 * ValueHolder, a message list, a CallbackRelay or a dialog-user list, in the same order.
 */
class ConversationTask : Runnable {
    @JvmField val kind: Int
    @JvmField val database: MessagingDB
    @JvmField val arg: Any?
    @JvmField val extra: Any?

    constructor(database: MessagingDB, arg: Any?, extra: Any?, kind: Int) {
        this.kind = kind
        this.database = database
        this.arg = arg
        this.extra = extra
    }

    /**
     * Builds the notification job: kind is fixed at 2, with the relay and dialog id placed in the
     * slots branch 2 reads.
     */
    constructor(database: MessagingDB, relay: CallbackRelay?, dialogId: String?) {
        kind = 2
        this.database = database
        extra = relay
        arg = dialogId
    }

    override fun run() {
        when (kind) {
            0 -> {
                // Load the messages older than the oldest stored one
                val messageDao = database.messageDao()
                val dialogId = arg as String?
                val query = RoomSQLiteQuery.acquire("SELECT idx FROM MessageEntity WHERE dialog_id=? ORDER BY idx ASC LIMIT 1", 1)
                // A null id is bound as SQL NULL, and dialog_id=NULL matches no row, so the cursor
                // comes back empty.
                if (dialogId == null) {
                    query.bindNull(1)
                } else {
                    query.bindString(1, dialogId)
                }
                (messageDao.database as RoomDatabase).assertNotSuspendingTransaction()
                val cursor = dbQuery(messageDao.database as RoomDatabase, query, false)
                // Only the first row of the ascending sort is read, which is the smallest idx:
                // stored 41, 42 and 57 give 41. The finally block closes the cursor and releases
                // the pooled query even if reading throws.
                val firstIndex: Long? = try {
                    if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getLong(0) else null
                } finally {
                    cursor.close()
                    query.release()
                }
                val longValue: Long = firstIndex!!
                val holder = extra as ValueHolder
                val conversation: Conversation? =
                    (holder.third as ChatService).findConversation(holder.first as String)
                // With no conversation no page can load, so the listener, if any, is told right
                // away that loading finished.
                if (conversation == null) {
                    val listener = holder.second as LoadListener?
                    listener?.onFinished()
                } else {
                    // The listener gets the same holder, through which the loaded page is
                    // delivered.
                    conversation.getMessagesBefore(longValue, 20, MessagesListener(1, holder))
                }
            }
            // The delete, insert and date update in DatabaseTask kind 0 commit or roll back
            // together. For that branch arg must be the dialog id and extra the message list.
            1 -> database.runInTransaction(DatabaseTask(0, this))
            2 -> {
                // Build the dialog title from its users and show the notification
                val relay = extra as CallbackRelay
                val dialogUserDao = database.dialogUserDao()
                val dialogId = arg as String?
                val query = RoomSQLiteQuery.acquire("SELECT * FROM UserEntity INNER JOIN DialogUserEntity ON UserEntity.id=DialogUserEntity.user_id WHERE DialogUserEntity.dialog_id=?", 1)
                if (dialogId == null) {
                    query.bindNull(1)
                } else {
                    query.bindString(1, dialogId)
                }
                val db = dialogUserDao.database as RoomDatabase
                db.assertNotSuspendingTransaction()
                val cursor = dbQuery(db, query, false)
                val users = try {
                    val idIndex = getColumnIndexOrThrow(cursor, "id")
                    val nameIndex = getColumnIndexOrThrow(cursor, "name")
                    val avatarIndex = getColumnIndexOrThrow(cursor, "avatar_url")
                    val initialsIndex = getColumnIndexOrThrow(cursor, "initials")
                    val onlineIndex = getColumnIndexOrThrow(cursor, "is_online")
                    val meIndex = getColumnIndexOrThrow(cursor, "is_me")
                    val botIndex = getColumnIndexOrThrow(cursor, "is_bot")
                    val shortNameIndex = getColumnIndexOrThrow(cursor, "short_name")
                    // Null text columns stay null, and integer flags read as true when they are
                    // nonzero.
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
                // A dialog with no linked users still reaches joinNames, with an empty list.
                val title = DialogEntity.joinNames(users)
                // The relay's payload is the push's Dispatcher (kind 14): extra = Context, target =
                // PushMessage, payload = notification sound.
                val holder = relay.payload as app.core.Dispatcher
                val context = holder.extra as Context
                val options = holder.target as PushMessage
                TwilioNotificationReceiver.playNotificationSound(context, holder.payload as app.core.MultiTypeHandler?, options, title)
            }
            else -> database.runInTransaction(DatabaseTask(6, this))
        }
    }
}

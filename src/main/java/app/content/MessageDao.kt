package app.content

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 * The messages table of the messaging store (MessageEntity rows, as LinkInfo): the insertion
 * adapter, the statement that clears one conversation's messages, and, from UserRepository, the
 * loader of the users the messages refer to.
 */
class MessageDao(database: RoomDatabase) : UserRepository(database) {

    /** INSERT OR REPLACE of one message or a list. */
    @JvmField val insertAdapter = EntityInserter(database, EntityInserter.MESSAGE)

    /** Deletes the messages of the dialog bound at 1. */
    @JvmField val deleteStatement: SharedSQLiteStatement = object : SharedSQLiteStatement(database) {
        override fun createQuery(): String = "DELETE FROM MessageEntity WHERE dialog_id=?"
    }
}

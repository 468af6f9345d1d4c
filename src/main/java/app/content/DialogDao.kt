package app.content

import androidx.room.RoomDatabase

/**
 * The conversations table of the messaging store (DialogEntity rows): DialogStore's database
 * role, under the name MessagingDB and its callers use.
 */
class DialogDao(database: RoomDatabase) : DialogStore(database) {

    /** The insertion adapter (INSERT OR REPLACE). */
    val insertAdapter: Any?
        get() = parsers
}

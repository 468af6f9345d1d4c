package app.content

import androidx.room.RoomDatabase

/**
 * The members table of the messaging store (DialogUserEntity rows): inserts, and removal of one
 * member through entityAdapter.
 */
class DialogUserDao(@JvmField val database: RoomDatabase) {

    /** INSERT OR REPLACE of one member or a list. */
    @JvmField val insertAdapter = EntityInserter(database, EntityInserter.DIALOG_USER)

    /** Deletes the row of the entity's dialog and user. */
    @JvmField val entityAdapter = DialogUserWriter(database, 0)
}

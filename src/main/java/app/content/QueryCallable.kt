/*
 * Runs a prepared Room query for dialogs against the database of a DialogStore built with its Room
 * constructor, turning rows into DialogEntity objects. call picks by kind: 0 and 2 return a list
 * of every row, while 1 and any other value return the first row or null. The branches inside
 * queryFirst and queryList read the same six columns in the same way, so kind only chooses between
 * list and single-row results. The statement is not released after a query; only finalize releases
 * it, so the same callable can run its query repeatedly.
 */
package app.content

import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query as dbQuery
import java.util.concurrent.Callable

/**
 * statement must already have its arguments bound, and owner.database must be a RoomDatabase or
 * every query throws ClassCastException.
 */
class QueryCallable(
    val owner: DialogStore,
    val statement: RoomSQLiteQuery,
    val kind: Int
) : Callable<Any?> {

    /**
     * For example, kind 2 runs queryList and kind 5 falls through to queryFirst.
     */
    override fun call(): Any? = when (kind) {
        0 -> queryList()
        1 -> queryFirst()
        2 -> queryList()
        else -> queryFirst()
    }

    /**
     * Calling this directly with a list kind still works, because every branch does the same read;
     * only moveToFirst is used, so extra rows are ignored.
     */
    fun queryFirst(): DialogEntity? {
        queryFirst@ when (kind) {
            1 -> {
                // Unlike DialogStore.getDialog, no assertNotSuspendingTransaction check comes
                // before the query.
                val cursor = dbQuery(owner.database as RoomDatabase, statement, false)
                try {
                    val eid = getColumnIndexOrThrow(cursor, "id")
                    val title = getColumnIndexOrThrow(cursor, "title")
                    val ucount = getColumnIndexOrThrow(cursor, "unread_count")
                    val announcement = getColumnIndexOrThrow(cursor, "announcement")
                    val owner0 = getColumnIndexOrThrow(cursor, "owner")
                    val lastMessageDate = getColumnIndexOrThrow(cursor, "last_message_date")
                    var res: DialogEntity? = null
                    if (cursor.moveToFirst()) {
                        val tmpD = DialogEntity(
                            if (cursor.isNull(eid)) null else cursor.getString(eid),
                            if (cursor.isNull(title)) null else cursor.getString(title),
                            cursor.getInt(announcement) != 0,
                            cursor.getInt(ucount),
                            cursor.getInt(owner0) != 0
                        )
                        res = tmpD
                        // last_message_date is set after construction because DialogEntity's
                        // constructor does not take it.
                        res.lastMessageDate = cursor.getLong(lastMessageDate)
                    }
                    return res
                } finally {
                    // Only the cursor is closed here; the statement stays acquired for later
                    // calls.
                    cursor.close()
                }
            }

            else -> {
                val cursor = dbQuery(owner.database as RoomDatabase, statement, false)
                try {
                    val eid = getColumnIndexOrThrow(cursor, "id")
                    val title = getColumnIndexOrThrow(cursor, "title")
                    val ucount = getColumnIndexOrThrow(cursor, "unread_count")
                    val announcement = getColumnIndexOrThrow(cursor, "announcement")
                    val owner = getColumnIndexOrThrow(cursor, "owner")
                    val lastMessageDate = getColumnIndexOrThrow(cursor, "last_message_date")
                    var res: DialogEntity? = null
                    if (cursor.moveToFirst()) {
                        val tmpD = DialogEntity(
                            if (cursor.isNull(eid)) null else cursor.getString(eid),
                            if (cursor.isNull(title)) null else cursor.getString(title),
                            cursor.getInt(announcement) != 0,
                            cursor.getInt(ucount),
                            cursor.getInt(owner) != 0
                        )
                        res = tmpD
                        res.lastMessageDate = cursor.getLong(lastMessageDate)
                    }
                    return res
                } finally {
                    cursor.close()
                }
            }
        }
    }

    /**
     * The cursor starts before the first row, so moveToNext visits every row in order; an empty
     * result gives an empty list, never null.
     */
    fun queryList(): ArrayList<DialogEntity> {
        queryList@ when (kind) {
            0 -> {
                val cursor = dbQuery(owner.database as RoomDatabase, statement, false)
                try {
                    val eid = getColumnIndexOrThrow(cursor, "id")
                    val title = getColumnIndexOrThrow(cursor, "title")
                    val ucount = getColumnIndexOrThrow(cursor, "unread_count")
                    val announcement = getColumnIndexOrThrow(cursor, "announcement")
                    val owner = getColumnIndexOrThrow(cursor, "owner")
                    val lastMessageDate = getColumnIndexOrThrow(cursor, "last_message_date")
                    // The list is presized to the row count, so adding rows never reallocates it.
                    val res = ArrayList<DialogEntity>(cursor.count)
                    while (cursor.moveToNext()) {
                        val tmpD = DialogEntity(
                            if (cursor.isNull(eid)) null else cursor.getString(eid),
                            if (cursor.isNull(title)) null else cursor.getString(title),
                            cursor.getInt(announcement) != 0,
                            cursor.getInt(ucount),
                            cursor.getInt(owner) != 0
                        )
                        tmpD.lastMessageDate = cursor.getLong(lastMessageDate)
                        res.add(tmpD)
                    }
                    return res
                } finally {
                    cursor.close()
                }
            }

            else -> {
                val cursor = dbQuery(owner.database as RoomDatabase, statement, false)
                try {
                    val eid = getColumnIndexOrThrow(cursor, "id")
                    val title = getColumnIndexOrThrow(cursor, "title")
                    val ucount = getColumnIndexOrThrow(cursor, "unread_count")
                    val announcement = getColumnIndexOrThrow(cursor, "announcement")
                    val owner = getColumnIndexOrThrow(cursor, "owner")
                    val lastMessageDate = getColumnIndexOrThrow(cursor, "last_message_date")
                    val res = ArrayList<DialogEntity>(cursor.count)
                    while (cursor.moveToNext()) {
                        val tmpD = DialogEntity(
                            if (cursor.isNull(eid)) null else cursor.getString(eid),
                            if (cursor.isNull(title)) null else cursor.getString(title),
                            cursor.getInt(announcement) != 0,
                            cursor.getInt(ucount),
                            cursor.getInt(owner) != 0
                        )
                        tmpD.lastMessageDate = cursor.getLong(lastMessageDate)
                        res.add(tmpD)
                    }
                    return res
                } finally {
                    cursor.close()
                }
            }
        }
    }

    /**
     * Every kind releases the statement, and this runs only when the garbage collector finalizes
     * the callable, not after call.
     */
    protected fun finalize() {
        when (kind) {
            0 -> statement.release()
            1 -> statement.release()
            2 -> statement.release()
            else -> statement.release()
        }
    }
}

/*
 * Runs one pooled Room query each time it is called and maps the rows into ContactName objects,
 * with the DAO, and so the database, chosen by kind. queryUsers maps every row, while the
 * single-user branch maps only the first. Both look up eight columns by name, so the query must
 * select id, name, avatar_url, initials, is_online, is_me, is_bot and short_name, or
 * getColumnIndexOrThrow throws. Each call closes its cursor but keeps the query, which is released
 * only in finalize, so the same callable can run again.
 */
package app.content

import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query as dbQuery
import java.util.concurrent.Callable

/**
 * kind 0 returns a user list and kind 1 a single user, both read through UserDao. Any other
 * kind returns a user list read through DialogUserDao. source must match the kind or its cast
 * fails.
 */
class QueryCallable2(source: Any, query: RoomSQLiteQuery, kind: Int) : Callable<Any?> {
    @JvmField val kind: Int = kind
    @JvmField val source: Any = source
    @JvmField val query: RoomSQLiteQuery = query

    /**
     * Kind 0 takes the database from UserDao and every other kind from DialogUserDao. The list is
     * sized to the row count; null text columns stay null and integer flags read as true when
     * nonzero.
     */
    fun queryUsers(): ArrayList<ContactName> {
        val database = when (kind) {
            0 -> (source as UserDao).database
            else -> (source as DialogUserDao).database
        }
        val cursor = dbQuery(database as RoomDatabase, query, false)
        try {
            val idIndex = getColumnIndexOrThrow(cursor, "id")
            val nameIndex = getColumnIndexOrThrow(cursor, "name")
            val avatarIndex = getColumnIndexOrThrow(cursor, "avatar_url")
            val initialsIndex = getColumnIndexOrThrow(cursor, "initials")
            val onlineIndex = getColumnIndexOrThrow(cursor, "is_online")
            val meIndex = getColumnIndexOrThrow(cursor, "is_me")
            val botIndex = getColumnIndexOrThrow(cursor, "is_bot")
            val shortNameIndex = getColumnIndexOrThrow(cursor, "short_name")
            val items = ArrayList<ContactName>(cursor.count)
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
                items.add(user)
            }
            return items
        } finally {
            cursor.close()
        }
    }

    override fun call(): Any? =
        when (kind) {
            0 -> queryUsers()
            1 -> {
                // Single user or null when the query has no row
                val cursor = dbQuery((source as UserDao).database as RoomDatabase, query, false)
                try {
                    val idIndex = getColumnIndexOrThrow(cursor, "id")
                    val nameIndex = getColumnIndexOrThrow(cursor, "name")
                    val avatarIndex = getColumnIndexOrThrow(cursor, "avatar_url")
                    val initialsIndex = getColumnIndexOrThrow(cursor, "initials")
                    val onlineIndex = getColumnIndexOrThrow(cursor, "is_online")
                    val meIndex = getColumnIndexOrThrow(cursor, "is_me")
                    val botIndex = getColumnIndexOrThrow(cursor, "is_bot")
                    val shortNameIndex = getColumnIndexOrThrow(cursor, "short_name")
                    var result: ContactName? = null
                    // Only the first row is mapped and any further rows are ignored; an empty
                    // result returns null.
                    if (cursor.moveToFirst()) {
                        val id = if (cursor.isNull(idIndex)) null else cursor.getString(idIndex)
                        val name = if (cursor.isNull(nameIndex)) null else cursor.getString(nameIndex)
                        val isOnline = cursor.getInt(onlineIndex) != 0
                        val isMe = cursor.getInt(meIndex) != 0
                        val isBot = cursor.getInt(botIndex) != 0
                        val user = ContactName(id, name, isOnline, isMe, isBot)
                        user.avatarUrl = if (cursor.isNull(avatarIndex)) null else cursor.getString(avatarIndex)
                        user.initials = if (cursor.isNull(initialsIndex)) null else cursor.getString(initialsIndex)
                        user.shortName = if (cursor.isNull(shortNameIndex)) null else cursor.getString(shortNameIndex)
                        result = user
                    }
                    result
                } finally {
                    cursor.close()
                }
            }
            else -> queryUsers()
        }

    /**
     * Hands the query back to Room's pool when the object is finalized. Every kind releases it the
     * same way, so nothing else should release it while call may still run.
     */
    fun finalize() {
        when (kind) {
            0 -> query.release()
            1 -> query.release()
            else -> query.release()
        }
    }
}

/*
 * Fills caller-supplied lists of ContactName from the UserEntity table, keyed by user id. More
 * than 999 keys are split into batches of at most 999, and each batch is handled by a recursive
 * call, so one query never binds more than 999 parameters. Each returned row becomes a new
 * ContactName appended to the list stored under its id.
 */
package app.content

import androidx.collection.ArrayMap
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndex
import androidx.room.util.query as dbQuery

/**
 * Loads the users that messages refer to (the message queries' user relation).
 */
open class UserRepository(@JvmField val database: RoomDatabase) {


    fun attachUsers(userListMap: ArrayMap<String, ArrayList<ContactName>>) {
        val keys = userListMap.keys
        if (keys.isEmpty()) {
            // Early return when there's no users to return.
            return
        }
        // For example, 2500 keys go out as batches of 999, 999 and 502, each in a fresh ArrayMap,
        // and the method then returns without querying the full map itself.
        if (userListMap.size > 999) {
            var map: ArrayMap<String, ArrayList<ContactName>> = ArrayMap(999)
            val size = userListMap.size

            var i = 0
            while (true) {
                var count = 0
                while (true) {
                    if (i >= size) {
                        if (count > 0) {
                            attachUsers(map)
                        }
                        return
                    }
                    map.put(userListMap.keyAt(i), userListMap.valueAt(i))
                    ++i
                    ++count
                    if (count == 999) {
                        attachUsers(map)
                        map = ArrayMap(999)
                        break
                    }
                }
            }
        }
        val stringBuilder = StringBuilder()
        // Columns are read below by position, so indexes 0 to 7 follow this order: id, name,
        // avatar_url, initials, is_online, is_me, is_bot, short_name.
        stringBuilder.append("SELECT `id`,`name`,`avatar_url`,`initials`,`is_online`,`is_me`,`is_bot`,`short_name` FROM `UserEntity` WHERE `id` IN (")
        val keyCount = keys.size

        for (_stmtIndex in 0 until keyCount) {
            stringBuilder.append("?")
            if (_stmtIndex < keyCount - 1) {
                stringBuilder.append(",")
            }
        }

        stringBuilder.append(")")
        // There is one placeholder per key, so three keys give IN (?,?,?).
        val _statement = RoomSQLiteQuery.acquire(stringBuilder.toString(), 0 + keyCount)
        var _argIndex = 1
        val iterator = keys.iterator()

        while (iterator.hasNext()) {
            val _item = iterator.next() as String?
            if (_item == null) {
                _statement.bindNull(_argIndex)
            } else {
                _statement.bindString(_argIndex, _item)
            }
            ++_argIndex
        }

        val _cursor = dbQuery(database, _statement, false)
        try {
            val _cursorIndexOfId = getColumnIndex(_cursor, "id")
            // If the id column is missing, no list is filled.
            if (_cursorIndexOfId != -1) {
                while (_cursor.moveToNext()) {
                    if (!_cursor.isNull(_cursorIndexOfId)) {
                        val _key = _cursor.getString(_cursorIndexOfId)
                        // Rows with a null id, or with an id not in this map, are skipped; every
                        // matching row appends to the list, and lists are never cleared first.
                        val _tmpList = userListMap.getOrDefault(_key, null) as ArrayList<ContactName>?
                        if (_tmpList != null) {
                            val user = ContactName(
                                if (_cursor.isNull(0)) null else _cursor.getString(0),
                                if (_cursor.isNull(1)) null else _cursor.getString(1),
                                _cursor.getInt(4) != 0,
                                _cursor.getInt(5) != 0,
                                _cursor.getInt(6) != 0
                            )
                            // These assignments replace the initials and short name the
                            // constructor derived, even with null when the column is NULL.
                            user.avatarUrl = if (!_cursor.isNull(2)) _cursor.getString(2) else null
                            user.initials = if (!_cursor.isNull(3)) _cursor.getString(3) else null
                            user.shortName =
                                if (!_cursor.isNull(7)) _cursor.getString(7) else null
                            _tmpList.add(user)
                        }
                    }
                }
            }
        } finally {
            _cursor.close()
        }

    }


}

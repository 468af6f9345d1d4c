/*
 * Runs two unrelated roles on four untyped fields, which each entry point casts to what it needs.
 * Built from a RoomDatabase, it inserts and looks up users in the UserEntity table through
 * insertUser and findUserById. Built with all four arguments, it serves as a string-result
 * callback for a ProfileFragment and as a download listener. onStringResult clears a profile info
 * item and sends the string to TLFleetManager.UpdateMyIdentity. The download callbacks log each
 * event, and onError and onComplete also report to a KeysetRegistry.
 */
package app.content

import androidx.room.util.getColumnIndexOrThrow
import app.service.OrganizationCallback
import android.content.Context
import android.database.Cursor
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.query as dbQuery
import app.ui4.StringResultCallback
import com.talvolia.fragments.ProfileFragment
import com.mivaren.apis.TLFleetManager
import com.mivaren.apis.util.TLDiag
import app.ui3.ResultDispatcher2
import download.DownloadListener
import app.core.KeysetRegistry
import app.core.MultiTypeHandler

open class UserRepository2 : StringResultCallback, DownloadListener {
    /**
     * Read as a RoomDatabase by the query methods, as a String? in onStringResult and as a
     * KeysetRegistry? in onError and onComplete.
     */
    val database: Any?
    val userDao: Any?
    val fragment: Any?
    var context: Any?

    constructor(fragment: Any?, database: Any?, userDao: Any?, context: Any?) {
        this.fragment = fragment
        this.database = database
        this.userDao = userDao
        this.context = context
    }

    // DAO setup: the insertion adapter of the users table
    constructor(database: RoomDatabase) {
        this.database = database
        // insertUser casts this back to EntityInsertionAdapter, so the DAO methods need this
        // constructor.
        userDao = EntityInserter(database, EntityInserter.USER)
        context = null
        fragment = null
    }

    fun insertUser(contact: ContactName) {
        val database1 = database as RoomDatabase
        // Fails fast if this blocking call runs inside a suspending Room transaction.
        database1.assertNotSuspendingTransaction()
        database1.beginTransaction()
        try {
            val _tmp = userDao as EntityInsertionAdapter<Any>
            _tmp.insert(contact)
            // Only this marks the transaction for commit; if insert throws, the finally block ends
            // it unmarked and the insert rolls back.
            database1.setTransactionSuccessful()
        } finally {
            database1.endTransaction()
        }
    }

    fun findUserById(userId: String?): ContactName? {
        val _sql: String = "SELECT * FROM UserEntity WHERE id=?"
        // The query has one bind argument, and the pooled statement is released in the finally
        // block.
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
        // A null id binds SQL NULL, and id=NULL matches no row, so the lookup returns null.
        if (userId == null) {
            _statement.bindNull(1)
        } else {
            _statement.bindString(1, userId)
        }
        val db = database as RoomDatabase
        db.assertNotSuspendingTransaction()
        val _cursor: Cursor = dbQuery(db, _statement, false)
        try {
            // Indexes are resolved by name once, before any row is read; a missing column throws
            // instead of reading a wrong index.
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
            val _columnIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
            val _columnIndexOfAvatarUrl: Int = getColumnIndexOrThrow(_cursor, "avatar_url")
            val _columnIndexOfInitials: Int = getColumnIndexOrThrow(_cursor, "initials")
            val _columnIndexOfIsOnline: Int = getColumnIndexOrThrow(_cursor, "is_online")
            val _columnIndexOfIsMe: Int = getColumnIndexOrThrow(_cursor, "is_me")
            val _columnIndexOfIsBot: Int = getColumnIndexOrThrow(_cursor, "is_bot")
            val _columnIndexOfShortName: Int = getColumnIndexOrThrow(_cursor, "short_name")
            var _result: ContactName?
            if (_cursor.moveToFirst()) {
                val _tmpId: String?
                if (_cursor.isNull(_columnIndexOfId)) {
                    _tmpId = null
                } else {
                    _tmpId = _cursor.getString(_columnIndexOfId)
                }
                val _tmpName: String?
                if (_cursor.isNull(_columnIndexOfName)) {
                    _tmpName = null
                } else {
                    _tmpName = _cursor.getString(_columnIndexOfName)
                }
                val _tmpIsOnline: Boolean
                val _tmp: Int
                _tmp = _cursor.getInt(_columnIndexOfIsOnline)
                // Flags are stored as integers, and any nonzero value is true: 1 gives true, 0
                // gives false.
                _tmpIsOnline = _tmp != 0
                val _tmpIsMe: Boolean
                val _tmp_1: Int
                _tmp_1 = _cursor.getInt(_columnIndexOfIsMe)
                _tmpIsMe = _tmp_1 != 0
                val _tmpIsBot: Boolean
                val _tmp_2: Int
                _tmp_2 = _cursor.getInt(_columnIndexOfIsBot)
                _tmpIsBot = _tmp_2 != 0
                _result = ContactName(
                    _tmpId,
                    _tmpName,
                    _tmpIsOnline,
                    _tmpIsMe,
                    _tmpIsBot
                )
                // avatar_url, initials and short_name are not constructor arguments, so they are
                // assigned after the object is built.
                val _tmpAvatarUrl: String?
                if (_cursor.isNull(_columnIndexOfAvatarUrl)) {
                    _tmpAvatarUrl = null
                } else {
                    _tmpAvatarUrl = _cursor.getString(_columnIndexOfAvatarUrl)
                }
                _result.avatarUrl = _tmpAvatarUrl
                val _tmpInitials: String?
                if (_cursor.isNull(_columnIndexOfInitials)) {
                    _tmpInitials = null
                } else {
                    _tmpInitials = _cursor.getString(_columnIndexOfInitials)
                }
                _result.initials = _tmpInitials
                val _tmpShortName: String?
                if (_cursor.isNull(_columnIndexOfShortName)) {
                    _tmpShortName = null
                } else {
                    _tmpShortName = _cursor.getString(_columnIndexOfShortName)
                }
                _result.shortName = _tmpShortName
            } else {
                _result = null
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    override fun onStringResult(result: String) {
        val profileFragment = fragment as ProfileFragment
        // Without a credential service nothing is cleared and nothing is sent.
        val tlDriver = profileFragment.getCredentialService() ?: return

        // In this role database holds a String?, not a RoomDatabase.
        ProfileFragment.clearInfoItem(profileFragment, database as String?)

        val callback = ResultDispatcher2(8, this, result)
        // Only the fourth argument carries the new value; the dispatcher holding the same result
        // is wrapped in the callback with the driver.
        TLFleetManager.UpdateMyIdentity(null, null, null, result, null, null, OrganizationCallback(tlDriver, callback, 1))
    }

    override fun onError(error: String) {
        TLDiag.d("SoundNotificationHelper", "Download onError: $error")
        // With a null database the error is only logged.
        val activity = database as KeysetRegistry? ?: return
        activity.onSoundDownloadError("Download onError: $error")
    }

    override fun onUpdate(progress: Int) {
        TLDiag.d("SoundNotificationHelper", "Download onUpdate: $progress%")
    }

    override fun onComplete() {
        TLDiag.d("SoundNotificationHelper", "Download onComplete")
        val target = database as KeysetRegistry? ?: return
        val uri = userDao as MultiTypeHandler
        // The download counts as delivered only when userDao yields a share URI for context;
        // otherwise the target gets an error.
        if (uri.getShareUri(context as Context?) != null) {
            target.onSoundDownloaded(uri)
        } else {
            target.onSoundDownloadError("Can't get the file uri on the device")
        }
    }

}

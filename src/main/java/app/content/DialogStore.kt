/*
 * Serves three unrelated roles through four untyped fields, and which constructor built the
 * instance decides which methods can work. With a RoomDatabase it reads, inserts, updates and
 * deletes DialogEntity rows, each write inside its own transaction. With two paths it zips a file
 * or folder in execute and posts the success flag to a Handler. With a dispatcher it forwards job
 * maps and errors to a SelectHumanIdentitiesFragment. Calling a method of another role fails on
 * its casts with ClassCastException.
 */
package app.content

import android.os.Handler
import android.os.Looper
import android.util.LongSparseArray
import androidx.room.util.getColumnIndexOrThrow
import app.core.Dispatcher
import app.files.ZipUtils
import app.service.JobMapCallback
import app.tasks.ListAdapterHolder
import app.ui3.ResultDispatcher2
import app.ui3.SelectHumanIdentitiesFragment
import app.ui4.BackgroundTask
import app.work.JobMapTask
import com.talvolia.datamodel.BWJob
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.query as dbQuery
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipOutputStream

open class DialogStore : BackgroundTask, JobMapCallback {

    /**
     * The meaning of these slots depends on the constructor. They hold either a RoomDatabase and
     * its adapters, or a map, list, key and dispatcher, or two paths, a Looper and a Dispatcher.
     */
    var database: Any?
    val parsers: Any?
    var serializers: Any?
    var fallbackParsers: Any?

    constructor(database: RoomDatabase){
        // This instance serves getDialog, insertDialog, updateDialog and deleteDialog. parsers
        // holds the insertion adapter, writer 0 deletes and writer 1 updates.
        this.database = database
        this.parsers = EntityInserter(database, EntityInserter.DIALOG)
        this.serializers = DialogEntityWriter(database, 0)
        this.fallbackParsers = DialogEntityWriter(database, 1)
    }

    /**
     * This is the callback role used by onJobMap and onError2. The map, list and key are passed on
     * to JobMapTask, and the dispatcher's target must be a SelectHumanIdentitiesFragment.
     */
    constructor(s: ResultDispatcher2, map: HashMap<Any?, Any?>, list: ArrayList<Any?>, key: String){
        database = map
        parsers = list
        serializers = key
        fallbackParsers = s
    }

    /**
     * This is the zip role used by execute. The first path is the source file or folder, the
     * second is the zip to write, and the Looper, which may be null, picks the thread that
     * receives the result.
     */
    constructor(serializePath: String, parsePath: String, handler: Looper?, serializeCallback: Dispatcher) {
        this.database = serializePath
        this.parsers = parsePath
        this.serializers = handler
        this.fallbackParsers = serializeCallback
    }

    /**
     * Any exception thrown while opening or zipping is swallowed, and the outcome reaches the
     * callback only through done.
     */
    override fun execute() {
        var done = false
        val srcFolder = database as String
        val destZipFile = parsers as String
        var folder = File(srcFolder);
        try {
            val fos = FileOutputStream(destZipFile);
            ZipOutputStream(BufferedOutputStream(fos)).use { zos ->

            if (folder.isDirectory()) {
                // getParent() returns null for a bare relative name; the resulting exception is
                // caught and leaves done false.
                ZipUtils.zipFolder(zos, folder, folder.getParent().length);
            } else {
                ZipUtils.zipFile(zos, folder, folder.getParent().length);
            }

            }
            // This line is reached only after use has closed the stream, so a failure while
            // flushing or closing also leaves done false.
            done = true;
        } catch (e: java.lang.Exception) {
        }
        // A null Looper falls back to the main thread; ListAdapterHolder receives kind 0, this
        // store and the success flag.
        val h = Handler((serializers as Looper?) ?: Looper.getMainLooper())
        h.post(
            ListAdapterHolder(0, this, done)
        )
    }


    fun getDialog(id: String?): DialogEntity? {
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM DialogEntity WHERE id=?", 1)
        // A null id binds SQL NULL, and id = NULL matches no row, so the result is null.
        if (id == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(1, id)
        }
        (database as RoomDatabase).assertNotSuspendingTransaction()
        val cursor = dbQuery(database as RoomDatabase, statement, false)
        try {
            val eid = getColumnIndexOrThrow(cursor, "id")
            val title = getColumnIndexOrThrow(cursor, "title")
            val ucount = getColumnIndexOrThrow(cursor, "unread_count")
            val announcement = getColumnIndexOrThrow(cursor, "announcement")
            val owner = getColumnIndexOrThrow(cursor, "owner")
            val lastMessageDate = getColumnIndexOrThrow(cursor, "last_message_date")
            var value: DialogEntity? = null
            if (cursor.moveToFirst()) {
                val tmpD = DialogEntity(
                    if (cursor.isNull(eid)) null else cursor.getString(eid),
                    if (cursor.isNull(title)) null else cursor.getString(title),
                    cursor.getInt(announcement) != 0,
                    cursor.getInt(ucount),
                    cursor.getInt(owner) != 0
                )
                value = tmpD
                // last_message_date is not a constructor argument, so it is set on the built
                // entity; only the first matching row is read.
                value.lastMessageDate = cursor.getLong(lastMessageDate)
            }
            return value
        } finally {
            // The cursor is closed and the statement released back to Room's pool even when a
            // column lookup throws.
            cursor.close()
            statement.release()
        }

    }


    /**
     * The error text is ignored, and the fragment is always told false.
     */
    override fun onError2(error: String?) {
        SelectHumanIdentitiesFragment.postUiUpdate(
            (this.fallbackParsers as ResultDispatcher2).target as SelectHumanIdentitiesFragment,
            false
        )
    }


    /**
     * Uses writer 1, the update adapter; if handle throws, setTransactionSuccessful is skipped and
     * endTransaction rolls the change back.
     */
    fun updateDialog(entity: DialogEntity) {
        (database as RoomDatabase).assertNotSuspendingTransaction()
        (database as RoomDatabase).beginTransaction()
        // endTransaction runs in finally, so it is reached even when handle throws.
        try {
            (fallbackParsers as EntityDeletionOrUpdateAdapter<Any>).handle(entity)
            (database as RoomDatabase).setTransactionSuccessful()
        } finally {
            (database as RoomDatabase).endTransaction()
        }
    }

    /**
     * Runs JobMapTask on the fragment's UI thread with the active jobs plus the map, list and key
     * from the callback constructor.
     */
    override fun onJobMap(actives: LongSparseArray<BWJob>) {
        ((fallbackParsers as ResultDispatcher2).target as SelectHumanIdentitiesFragment).runOnUi(
            JobMapTask(
                this,
                database as Map<Any?, Any?>,
                actives,
                parsers as ArrayList<Any?>, serializers as String
            )
        )
    }

    /**
     * Follows the same transaction pattern as updateDialog, through the insertion adapter held in
     * parsers.
     */
    fun insertDialog(entity: DialogEntity) {
        (database as RoomDatabase).assertNotSuspendingTransaction()
        (database as RoomDatabase).beginTransaction()
        try {
            (parsers as EntityInsertionAdapter<Any>).insert(entity)
            (database as RoomDatabase).setTransactionSuccessful()
        } finally {
            (database as RoomDatabase).endTransaction()
        }

    }

    /**
     * Uses writer 0, the delete adapter, to remove the row that matches the entity.
     */
    fun deleteDialog(entity: DialogEntity) {
        (database as RoomDatabase).assertNotSuspendingTransaction()
        (database as RoomDatabase).beginTransaction()
        try {
            (serializers as EntityDeletionOrUpdateAdapter<Any>).handle(entity)
            (database as RoomDatabase).setTransactionSuccessful()
        } finally {
            (database as RoomDatabase).endTransaction()
        }
    }

}

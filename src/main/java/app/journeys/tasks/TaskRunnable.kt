/*
 * Performs one deferred action per id, casting payload to whatever that id expects. Some actions
 * are database work on a JourneyDB: clearing every table, upserting AddressUpdateTask rows and
 * resyncing each journey's points. Others are UI steps on fragments: ending a loading state,
 * leaving the add-journey screen, re-enabling the send button, showing attachment-error toasts and
 * the soft keyboard. The rest stop the chat or fail a token request. A payload of the wrong type
 * throws ClassCastException at the cast. Ids with no branch, such as 7 and 12 to 15, return
 * without doing anything.
 */
package app.journeys.tasks

import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.lifecycle.u0_2
import androidx.room.util.getColumnIndexOrThrow
import app.tasks.ListAdapterHolder
import app.conversations.MessagesFragment
import app.core.ListenerDispatcher
import app.core.MultiTypeHandler
import app.journey.ui.AddJourneyFragment
import app.service.CallbackRelay
import app.service.ChatService
import app.service.TokenCallback
import app.services.TaskDispatcher
import app.ui.MultiCallback
import app.ui3.MediaSender
import androidx.room.RoomSQLiteQuery
import androidx.room.util.query as dbQuery
import com.talvolia.R
import com.talvolia.journeys.db.JourneyDB

/**
 * id and payload are fixed at construction, so a given instance always repeats the same action on
 * the same input.
 */
class TaskRunnable(val id: Int, val payload: Any?) : Runnable {

    override fun run() {
        when (id) {
            0 -> (payload as JourneyDB).clearAllTables()
            1 -> {
                val dispatcher = payload as TaskDispatcher
                // Upserts each task by id. A lookup outside any transaction picks insert or
                // update, then each task gets its own transaction, so an exception mid-loop leaves
                // earlier tasks committed.
                for (task in (dispatcher.arg as List<AddressUpdateTask>)) {
                    if ((dispatcher.owner as JourneyDB).journeyDao().findById(task.id) == null) {
                        val journeyDao = (dispatcher.owner as JourneyDB).journeyDao()
                        journeyDao.db.assertNotSuspendingTransaction()
                        journeyDao.db.beginTransaction()
                        try {
                            journeyDao.insertAdapter.insert(task)
                            // Without this call, the endTransaction in finally rolls the write
                            // back, which is what happens when insert or handle throws.
                            journeyDao.db.setTransactionSuccessful()
                        } finally {
                            journeyDao.db.endTransaction()
                        }
                    } else {
                        val journeyDao = (dispatcher.owner as JourneyDB).journeyDao()
                        journeyDao.db.assertNotSuspendingTransaction()
                        journeyDao.db.beginTransaction()
                        try {
                            journeyDao.updateAdapter.handle(task)
                            journeyDao.db.setTransactionSuccessful()
                        } finally {
                            journeyDao.db.endTransaction()
                        }
                    }
                }
            }
            2 -> {
                val pending = payload as u0_2
                // Keys are journey ids and values the new point lists. A null list, or a key whose
                // journey findById cannot find, is skipped, so points are written only for
                // journeys that exist.
                val pointsByJourney = pending.j as HashMap<String?, ArrayList<GeoFenceRow>?>
                for (key in pointsByJourney.keys) {
                    val list = pointsByJourney[key]
                    if (list != null && (pending.k as JourneyDB).journeyDao().findById(key) != null) {
                        // e picks which point set is synced: true reads and replaces rows whose
                        // type is not 3, false only rows of type 3; list is compared with that
                        // subset alone.
                        if (pending.e) {
                            val journeyPointDao = (pending.k as JourneyDB).journeyPointDao()
                            val query = RoomSQLiteQuery.acquire("SELECT * FROM JourneyPointEntity WHERE journey_id=? AND type!=3 ORDER BY idx ASC", 1)
                            // A null key is bound as NULL, and journey_id=NULL is never true in
                            // SQL, so the read then returns no rows.
                            if (key == null) {
                                query.bindNull(1)
                            } else {
                                query.bindString(1, key)
                            }
                            journeyPointDao.db.assertNotSuspendingTransaction()
                            val cursor = dbQuery(journeyPointDao.db, query, false, null)
                            val points = try {
                                val journeyIdIndex = getColumnIndexOrThrow(cursor, "journey_id")
                                val idxIndex = getColumnIndexOrThrow(cursor, "idx")
                                val latIndex = getColumnIndexOrThrow(cursor, "lat")
                                val lngIndex = getColumnIndexOrThrow(cursor, "lng")
                                val addressIndex = getColumnIndexOrThrow(cursor, "address")
                                val typeIndex = getColumnIndexOrThrow(cursor, "type")
                                val rows = ArrayList<GeoFenceRow>(cursor.count)
                                while (cursor.moveToNext()) {
                                    // type is stored as a PointType ordinal; a NULL type fails at
                                    // !!, and an out-of-range value throws from the array index.
                                    rows.add(GeoFenceRow(if (cursor.isNull(journeyIdIndex)) null else cursor.getString(journeyIdIndex), PointType.values()[(if (cursor.isNull(typeIndex)) null else cursor.getInt(typeIndex))!!], cursor.getLong(idxIndex), cursor.getDouble(latIndex), cursor.getDouble(lngIndex), if (cursor.isNull(addressIndex)) null else cursor.getString(addressIndex)))
                                }
                                rows
                            } finally {
                                // The cursor is closed and the pooled query released before any
                                // write, even if reading throws.
                                cursor.close()
                                query.release()
                            }
                            // The stored rows are compared with the new list and replaced when
                            // their contents differ.
                            if (points != list) {
                                val journeyPointDao2 = (pending.k as JourneyDB).journeyPointDao()
                                journeyPointDao2.db.assertNotSuspendingTransaction()
                                // The statement is bound to the same key as the read above.
                                val statement = journeyPointDao2.deletePointsStatement.acquire()
                                if (key == null) {
                                    statement.bindNull(1)
                                } else {
                                    statement.bindString(1, key)
                                }
                                journeyPointDao2.db.beginTransaction()
                                try {
                                    // If insertAll throws, setTransactionSuccessful is skipped and
                                    // the deletion is undone, so the old points stay.
                                    statement.executeUpdateDelete()
                                    (pending.k as JourneyDB).journeyPointDao().insertAll(list)
                                    journeyPointDao2.db.setTransactionSuccessful()
                                } finally {
                                    journeyPointDao2.db.endTransaction()
                                    // The statement is handed back through z in finally. The new
                                    // list is inserted inside the same c()/g() bracket as the
                                    // delete.
                                    journeyPointDao2.deletePointsStatement.release(statement)
                                }
                            }
                        } else {
                            // Same steps as the branch above, but reading rows with type=3 and
                            // deleting through deleteType3PointsStatement.
                            val journeyPointDao3 = (pending.k as JourneyDB).journeyPointDao()
                            val query2 = RoomSQLiteQuery.acquire("SELECT * FROM JourneyPointEntity WHERE journey_id=? AND type=3 ORDER BY idx ASC", 1)
                            if (key == null) {
                                query2.bindNull(1)
                            } else {
                                query2.bindString(1, key)
                            }
                            journeyPointDao3.db.assertNotSuspendingTransaction()
                            val cursor2 = dbQuery(journeyPointDao3.db, query2, false, null)
                            val points2 = try {
                                val journeyIdIndex = getColumnIndexOrThrow(cursor2, "journey_id")
                                val idxIndex = getColumnIndexOrThrow(cursor2, "idx")
                                val latIndex = getColumnIndexOrThrow(cursor2, "lat")
                                val lngIndex = getColumnIndexOrThrow(cursor2, "lng")
                                val addressIndex = getColumnIndexOrThrow(cursor2, "address")
                                val typeIndex = getColumnIndexOrThrow(cursor2, "type")
                                val rows = ArrayList<GeoFenceRow>(cursor2.count)
                                while (cursor2.moveToNext()) {
                                    rows.add(GeoFenceRow(if (cursor2.isNull(journeyIdIndex)) null else cursor2.getString(journeyIdIndex), PointType.values()[(if (cursor2.isNull(typeIndex)) null else cursor2.getInt(typeIndex))!!], cursor2.getLong(idxIndex), cursor2.getDouble(latIndex), cursor2.getDouble(lngIndex), if (cursor2.isNull(addressIndex)) null else cursor2.getString(addressIndex)))
                                }
                                rows
                            } finally {
                                cursor2.close()
                                query2.release()
                            }
                            // Equal lists cause no write; only a difference triggers the delete
                            // and insert below.
                            if (points2 != list) {
                                val journeyPointDao4 = (pending.k as JourneyDB).journeyPointDao()
                                journeyPointDao4.db.assertNotSuspendingTransaction()
                                val statement2 = journeyPointDao4.deleteType3PointsStatement.acquire()
                                if (key == null) {
                                    statement2.bindNull(1)
                                } else {
                                    statement2.bindString(1, key)
                                }
                                journeyPointDao4.db.beginTransaction()
                                try {
                                    statement2.executeUpdateDelete()
                                    (pending.k as JourneyDB).journeyPointDao().insertAll(list)
                                    journeyPointDao4.db.setTransactionSuccessful()
                                } finally {
                                    journeyPointDao4.db.endTransaction()
                                    // Released in finally after the transaction ends, so the
                                    // statement goes back to the DAO whether or not the write
                                    // succeeded.
                                    journeyPointDao4.deleteType3PointsStatement.release(statement2)
                                }
                            }
                        }
                    }
                }
            }
            3 -> {
                val addJourneyFragment = (payload as androidx.recyclerview.widget.j_2).j as AddJourneyFragment
                // Loading is turned off before the fragment's context is passed to i_2.B.
                addJourneyFragment.setLoading(false)
                kotlin.jvm.internal.i_2.B(addJourneyFragment.context)
            }
            4 -> {
                val multiCallback = payload as MultiCallback
                val innerCallback = (multiCallback.target as ListAdapterHolder).owner as MultiCallback
                // The AddJourneyFragment is reached through two nested MultiCallback targets and a
                // ListAdapterHolder; any link of another type throws at its cast.
                val addJourneyFragment2 = (innerCallback.target as androidx.appcompat.widget.c_2).j as AddJourneyFragment
                addJourneyFragment2.finishEditing()
                // Editing is finished before the back press, and activity!! throws
                // NullPointerException if the fragment is no longer attached.
                addJourneyFragment2.activity!!.onBackPressed()
            }
            // Re-enables sending but leaves the typed text alone, unlike id 6.
            5 -> ((payload as ListenerDispatcher).second as MessagesFragment).messageInput.getButton().setEnabled(true)
            6 -> {
                val dispatcher = payload as TaskDispatcher
                with(dispatcher.owner as MessagesFragment) {
                    messageInput.button.isEnabled = true
                    // Puts dispatcher.arg back in the input and places the cursor after its last
                    // character; a 5-character text gets selection 5.
                    messageInput.inputEditText.setText(dispatcher.arg as CharSequence)
                    messageInput.inputEditText.setSelection((dispatcher.arg as CharSequence).length)
                    Unit
                }
            }
            8 -> {
                val typeHandler = payload as MultiTypeHandler
                // Ids 8 and 9 show the same long error toast and differ only in how the
                // MessagesFragment is reached.
                Toast.makeText(
                    ((typeHandler.owner as MediaSender).owner as MessagesFragment).activity,
                    ((typeHandler.owner as MediaSender).owner as MessagesFragment).getString(
                        R.string.AddAttachmentError
                    ),
                    Toast.LENGTH_LONG
                ).show()
            }
            9 -> {
                val mediaSender2 = (payload as MultiCallback).target as MediaSender
                // The literal 1 passed as the duration below equals Toast.LENGTH_LONG, so this
                // toast lasts as long as the one for id 8.
                Toast.makeText(
                    (mediaSender2.owner as MessagesFragment).activity,
                    (mediaSender2.owner as MessagesFragment).getString(R.string.AddAttachmentError),
                    1
                ).show()
            }
            10 -> {
                // A minute in the background: the chat stops (without logging out).
                val controller = payload as ChatService
                controller.stop(false)
                // Cleared only after stop returns, so if stop throws, pendingTask stays set.
                controller.pendingTask = null
            }
            11 -> {
                // A null callback means nothing is reported; otherwise it receives a null token
                // and false.
                val callback = (payload as CallbackRelay).payload as TokenCallback?
                if (callback != null) {
                    callback.onTokenResult(null, false)
                }
            }
            16 -> {
                // The flag 1 is InputMethodManager.SHOW_IMPLICIT, and "input_method" is the value
                // of Context.INPUT_METHOD_SERVICE.
                val view = payload as View
                (view.context.getSystemService("input_method") as InputMethodManager).showSoftInput(view, 1)
            }
            else -> return
        }
    }
}

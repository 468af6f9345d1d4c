package app.journeys.tasks

import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.lifecycle.u0_2
import app.tasks.ListAdapterHolder
import app.callbacks.SheetState
import app.conversations.MessageViewHolder
import app.conversations.MessagesFragment
import app.core.ListenerDispatcher
import app.core.MultiTypeHandler
import app.journey.ui.AddJourneyFragment
import app.service.CallbackRelay
import app.service.SessionController
import app.service.TokenCallback
import app.services.TaskDispatcher
import app.ui.MultiCallback
import app.ui3.MediaSender
import b1.g0_2
import com.talvolia.R
import com.talvolia.journeys.db.JourneyDB
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.stfalcon.chatkit.messages.MessageInput
import ga.t_2
import java.io.IOException

/**
 * One Runnable serves many unrelated jobs. id picks the job, and payload is cast to the type that
 * job expects, so a mismatched id and payload fails with ClassCastException only when run() is
 * called. Every id above 18, and every negative one, goes to runCleanup.
 */
class TaskRunnable(val id: Int, val payload: Any?) : Runnable {

    /**
     * The listener is read and called while task.j is held. A null listener is skipped.
     */
    private fun notifyCanceled() {
        val task = payload as g5.p_2
        synchronized(task.j) {
            val listener = task.k as g5.d_2?
            if (listener != null) {
                listener.onCanceled()
            }
        }
    }

    /**
     * Repeats until a(...) returns -1. A positive value is a wait in nanoseconds. Zero starts the
     * next pass at once. An interrupt only ends the current wait, not the loop.
     */
    private fun runTimerLoop() {
        while (true) {
            val delay = (payload as okhttp3.m_2).a(System.nanoTime())
            if (delay == -1L) {
                return
            }
            if (delay > 0L) {
                // Splits the delay for Object.wait(long, int): 2_500_000 ns gives 2 ms and 500_000
                // ns, and the nanos part always stays within 0..999_999.
                val millis = delay / 1000000L
                val nanos = delay - 1000000L * millis
                // Object.wait needs the monitor of the same object it is called on, otherwise it
                // throws IllegalMonitorStateException.
                synchronized(payload as okhttp3.m_2) {
                    try {
                        (payload as java.lang.Object).wait(millis, nanos.toInt())
                    } catch (ignored: InterruptedException) {
                    }
                }
            }
        }
    }

    /**
     * Does nothing unless u is set and v is clear. A failure in c0() only sets w, and the second
     * step still runs. A failure there sets x and replaces q.
     */
    private fun runCleanup() {
        val cache = payload as wa.g_2
        synchronized(cache) {
            if (!cache.u or cache.v) {
                return
            }
            try {
                cache.c0()
            } catch (e: IOException) {
                cache.w = true
            }
            try {
                if (cache.H()) {
                    cache.U()
                    // s is reset only when U() returns without throwing.
                    cache.s = 0
                }
            } catch (e: IOException) {
                cache.x = true
                cache.q = fb.p_2(fb.n_2())
            }
        }
    }

    override fun run() {
        when (id) {
            0 -> (payload as JourneyDB).d()
            1 -> {
                val dispatcher = payload as TaskDispatcher
                // Each task is inserted when no row with its id exists and updated otherwise. Each
                // write sits between db.c() and db.g(). db.r() is reached only when the write
                // returns normally, and g() runs either way.
                for (task in (dispatcher.arg as List<AddressUpdateTask>)) {
                    if ((dispatcher.owner as JourneyDB).journeyStore().findById(task.id) == null) {
                        val journeyDao = (dispatcher.owner as JourneyDB).journeyStore()
                        journeyDao.db.b()
                        journeyDao.db.c()
                        try {
                            journeyDao.insertAdapter.F(task)
                            journeyDao.db.r()
                        } finally {
                            journeyDao.db.g()
                        }
                    } else {
                        val journeyDao = (dispatcher.owner as JourneyDB).journeyStore()
                        journeyDao.db.b()
                        journeyDao.db.c()
                        try {
                            journeyDao.updateAdapter.E(task)
                            journeyDao.db.r()
                        } finally {
                            journeyDao.db.g()
                        }
                    }
                }
            }
            2 -> {
                val pending = payload as u0_2
                val pointsByJourney = pending.j as HashMap<String?, ArrayList<AddressTask>?>
                for (key in pointsByJourney.keys) {
                    val list = pointsByJourney[key]
                    // Journeys whose list is null, or that are not found by findById, are skipped.
                    // pending.e picks whether points with type other than 3 or only type 3 are
                    // compared.
                    if (list != null && (pending.k as JourneyDB).journeyStore().findById(key) != null) {
                        if (pending.e) {
                            val journeyPointDao = (pending.k as JourneyDB).journeyPointStore()
                            val query = g0_2.h(1, "SELECT * FROM JourneyPointEntity WHERE journey_id=? AND type!=3 ORDER BY idx ASC")
                            if (key == null) {
                                query.v(1)
                            } else {
                                query.m(1, key)
                            }
                            journeyPointDao.db.b()
                            val cursor = t_2.x(journeyPointDao.db, query, false)
                            val points = try {
                                val journeyIdIndex = kotlin.jvm.internal.i_2.m(cursor, "journey_id")
                                val idxIndex = kotlin.jvm.internal.i_2.m(cursor, "idx")
                                val latIndex = kotlin.jvm.internal.i_2.m(cursor, "lat")
                                val lngIndex = kotlin.jvm.internal.i_2.m(cursor, "lng")
                                val addressIndex = kotlin.jvm.internal.i_2.m(cursor, "address")
                                val typeIndex = kotlin.jvm.internal.i_2.m(cursor, "type")
                                val rows = ArrayList<AddressTask>(cursor.count)
                                while (cursor.moveToNext()) {
                                    // The stored type is used as an index into PointType.values().
                                    // A NULL type throws NullPointerException from !!, and an
                                    // out-of-range value throws ArrayIndexOutOfBoundsException.
                                    // Reordering PointType changes how existing rows read.
                                    rows.add(AddressTask(if (cursor.isNull(journeyIdIndex)) null else cursor.getString(journeyIdIndex), PointType.values()[(if (cursor.isNull(typeIndex)) null else cursor.getInt(typeIndex))!!], cursor.getLong(idxIndex), cursor.getDouble(latIndex), cursor.getDouble(lngIndex), if (cursor.isNull(addressIndex)) null else cursor.getString(addressIndex)))
                                }
                                rows
                            } finally {
                                // Runs even if mapping a row throws, so the cursor is always
                                // closed and o() always called.
                                cursor.close()
                                query.o()
                            }
                            // Only the counts are compared. A list of the same size leaves the
                            // stored rows untouched even if their contents differ.
                            if (points.size != list.size) {
                                val journeyPointDao2 = (pending.k as JourneyDB).journeyPointStore()
                                journeyPointDao2.db.b()
                                val statement = journeyPointDao2.deletePointsStatement.c()
                                if (key == null) {
                                    statement.v(1)
                                } else {
                                    statement.m(1, key)
                                }
                                journeyPointDao2.db.c()
                                try {
                                    statement.p()
                                    journeyPointDao2.db.r()
                                } finally {
                                    journeyPointDao2.db.g()
                                    // The statement is handed back through z in finally. The new
                                    // list is inserted after this, outside the c()/g() bracket
                                    // around the delete.
                                    journeyPointDao2.deletePointsStatement.z(statement)
                                }
                                (pending.k as JourneyDB).journeyPointStore().insertAll(list)
                            }
                        } else {
                            val journeyPointDao3 = (pending.k as JourneyDB).journeyPointStore()
                            // Same steps as above, limited to points of type 3 and using the
                            // matching delete statement.
                            val query2 = g0_2.h(1, "SELECT * FROM JourneyPointEntity WHERE journey_id=? AND type=3 ORDER BY idx ASC")
                            if (key == null) {
                                query2.v(1)
                            } else {
                                query2.m(1, key)
                            }
                            journeyPointDao3.db.b()
                            val cursor2 = t_2.x(journeyPointDao3.db, query2, false)
                            val points2 = try {
                                val journeyIdIndex = kotlin.jvm.internal.i_2.m(cursor2, "journey_id")
                                val idxIndex = kotlin.jvm.internal.i_2.m(cursor2, "idx")
                                val latIndex = kotlin.jvm.internal.i_2.m(cursor2, "lat")
                                val lngIndex = kotlin.jvm.internal.i_2.m(cursor2, "lng")
                                val addressIndex = kotlin.jvm.internal.i_2.m(cursor2, "address")
                                val typeIndex = kotlin.jvm.internal.i_2.m(cursor2, "type")
                                val rows = ArrayList<AddressTask>(cursor2.count)
                                while (cursor2.moveToNext()) {
                                    rows.add(AddressTask(if (cursor2.isNull(journeyIdIndex)) null else cursor2.getString(journeyIdIndex), PointType.values()[(if (cursor2.isNull(typeIndex)) null else cursor2.getInt(typeIndex))!!], cursor2.getLong(idxIndex), cursor2.getDouble(latIndex), cursor2.getDouble(lngIndex), if (cursor2.isNull(addressIndex)) null else cursor2.getString(addressIndex)))
                                }
                                rows
                            } finally {
                                cursor2.close()
                                query2.o()
                            }
                            if (points2.size != list.size) {
                                val journeyPointDao4 = (pending.k as JourneyDB).journeyPointStore()
                                journeyPointDao4.db.b()
                                val statement2 = journeyPointDao4.deleteType3PointsStatement.c()
                                if (key == null) {
                                    statement2.v(1)
                                } else {
                                    statement2.m(1, key)
                                }
                                journeyPointDao4.db.c()
                                try {
                                    statement2.p()
                                    journeyPointDao4.db.r()
                                } finally {
                                    journeyPointDao4.db.g()
                                    journeyPointDao4.deleteType3PointsStatement.z(statement2)
                                }
                                (pending.k as JourneyDB).journeyPointStore().insertAll(list)
                            }
                        }
                    }
                }
            }
            3 -> {
                val addJourneyFragment = (payload as androidx.recyclerview.widget.j_2).j as AddJourneyFragment
                addJourneyFragment.setLoading(false)
                kotlin.jvm.internal.i_2.B(addJourneyFragment.context)
            }
            4 -> {
                val multiCallback = payload as MultiCallback
                val innerCallback = (multiCallback.target as ListAdapterHolder).owner as MultiCallback
                val addJourneyFragment2 = (innerCallback.target as androidx.appcompat.widget.c_2).j as AddJourneyFragment
                addJourneyFragment2.finishEditing()
                // activity!! throws if the fragment is no longer attached when this runs.
                addJourneyFragment2.activity!!.onBackPressed()
            }
            5 -> ((payload as ListenerDispatcher).second as MessagesFragment).messageInput.getButton().setEnabled(true)
            6 -> {
                val dispatcher = payload as TaskDispatcher
                with(dispatcher.owner as MessagesFragment) {
                    messageInput.button.isEnabled = true
                    messageInput.inputEditText.setText(dispatcher.arg as CharSequence)
                    // Places the cursor after the last character of the restored text.
                    messageInput.inputEditText.setSelection((dispatcher.arg as CharSequence).length)
                    Unit
                }
            }
            7 -> {
                val holder = payload as MessageViewHolder
                // 0 is View.VISIBLE and 8 is View.GONE.
                holder.binding.contentView.setVisibility(0)
                holder.binding.loadingView.setVisibility(8)
            }
            8 -> {
                val typeHandler = payload as MultiTypeHandler
                // A duration of 1 is Toast.LENGTH_LONG.
                Toast.makeText(
                    ((typeHandler.owner as MediaSender).owner as MessagesFragment).activity,
                    ((typeHandler.owner as MediaSender).owner as MessagesFragment).getString(
                        R.string.AddAttachmentError
                    ),
                    1
                ).show()
            }
            9 -> {
                val mediaSender2 = (payload as MultiCallback).target as MediaSender
                Toast.makeText(
                    (mediaSender2.owner as MessagesFragment).activity,
                    (mediaSender2.owner as MessagesFragment).getString(R.string.AddAttachmentError),
                    1
                ).show()
            }
            10 -> {
                val controller = payload as SessionController
                controller.setActive(false)
                controller.pendingRequest = null
            }
            11 -> {
                val callback = (payload as CallbackRelay).payload as TokenCallback?
                if (callback != null) {
                    // The callback gets null and false. No call is made when it is absent.
                    callback.onTokenResult(null, false)
                }
            }
            12 -> {
                if ((payload as g5.k_2).c(IOException("TIMEOUT"))) {
                    Log.w("Rpc", "No response")
                }
            }
            13 -> {
                val wakeLock = payload as f5.a_2
                // d() is called under wakeLock.a. If b() still holds after that, c is set to 1 and
                // e() is called.
                synchronized(wakeLock.a) {
                    if (wakeLock.b()) {
                        Log.e("WakeLock", "${wakeLock.j} ** IS FORCE-RELEASED ON TIMEOUT **")
                        wakeLock.d()
                        if (wakeLock.b()) {
                            wakeLock.c = 1
                            wakeLock.e()
                        }
                    }
                }
            }
            14 -> notifyCanceled()
            15 -> {
                val sheetState = payload as SheetState
                // Cleared before either branch, so it is false even when neither acts.
                sheetState.posted = false
                val dragHelper = (sheetState.behavior as BottomSheetBehavior<*>).M
                if (dragHelper != null && dragHelper.g()) {
                    sheetState.continueSettling(sheetState.targetState)
                } else {
                    val behavior = sheetState.behavior as BottomSheetBehavior<*>
                    if (behavior.L == 2) {
                        behavior.C(sheetState.targetState)
                    }
                }
            }
            16 -> {
                val view = payload as View
                (view.context.getSystemService("input_method") as InputMethodManager).showSoftInput(view, 1)
            }
            17 -> {
                val messageInput = payload as MessageInput
                if (messageInput.p) {
                    messageInput.p = false
                }
            }
            18 -> runTimerLoop()
            else -> runCleanup()
        }
    }
}

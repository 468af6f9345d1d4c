// Library-internal roles of app.journeys.tasks.TaskRunnable, moved here verbatim from TaskRunnable.kt.
// No app code reaches them: Play services Task cancel and RPC timeout, WakeLock force-release,
// BottomSheetBehavior settling, ChatKit's typing-flag reset, OkHttp's task timer loop and
// DiskLruCache cleanup. Kept out of the build (see the README).
package app.journeys.tasks

import android.util.Log
import java.io.IOException
import com.stfalcon.chatkit.messages.MessageInput
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.callbacks.SheetState

class TaskRunnableLibraryRoles(val id: Int, val payload: Any?) {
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


    fun run() {
        when (id) {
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

/*
 * Case 7 of TaskRunnable, moved here verbatim: nothing in the project builds TaskRunnable(7, ..) and no
 * message holder of this project has a view binding with contentView/loadingView (the chat holders are
 * ChatKit-style holders), so app.conversations.MessageViewHolder is not in the project.
 *
import app.conversations.MessageViewHolder
            7 -> {
                val holder = payload as MessageViewHolder
                // 0 is View.VISIBLE and 8 is View.GONE.
                holder.binding.contentView.setVisibility(0)
                holder.binding.loadingView.setVisibility(8)
            }
 */

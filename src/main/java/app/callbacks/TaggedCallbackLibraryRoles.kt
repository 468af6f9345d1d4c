// Library-internal roles of app.callbacks.TaggedCallback, moved here verbatim from TaggedCallback.kt. No
// app code reaches them: Material's SwipeDismissBehavior, Play services RemoteCall/task listeners,
// DeferredLifecycleHelper and the Tasks.await latch. Kept out of the build (see the README).
package app.callbacks

import api.StatusCallback
import app.tasks.a1_2
import app.tasks.j0_2
import l0.w_2
import android.os.Parcel
import android.os.RemoteException
import com.google.android.material.behavior.SwipeDismissBehavior
import java.util.LinkedList
import java.util.concurrent.CountDownLatch

/* The supertypes the class was declared with:
class TaggedCallback : Observer<Any?>, l.a_2, ScoreReportCallback, DownloadListener, ResultCallback,
    TripUpdateCallback, ResultCallback2, app.service.Service, TimeMillisCallback, ActionCallback, CompletionCallback, StatusCallback,
    i4.o_2, g5.h_2, i4.k_2, g5.g_2, g5.f_2, g5.d_2, w_2 {
*/
class TaggedCallbackLibraryRoles {
    val m_Tag: Int = 0
    var m_Payload: Any? = null

    constructor(payload: q4.b_2) {
        this.m_Tag = 25
        b8.c_2.o(payload)
        this.m_Payload = payload
    }


    /**
     * Tag 28 waits on a latch of count 1. Success (onSuccess(result) default branch), cancellation
     * (onCanceled default branch) and failure (l) all count it down, so a waiter is released
     * whichever way the call ends.
     */
    constructor() {
        this.m_Tag = 28
        this.m_Payload = CountDownLatch(1)
    }

    override fun g(view: View): Boolean {
        val behavior = this.m_Payload as SwipeDismissBehavior<*>
        if (behavior.r(view)) {
            a1_2.a
            // A view counts as dismissed toward the start edge when direction is 0 in RTL or 1 in
            // LTR. With width 300 that moves it to -300, otherwise to +300.
            val isRtl = j0_2.d(view) == 1
            val direction = (this.m_Payload as SwipeDismissBehavior<*>).d
            val z = direction == 0 && isRtl || direction == 1 && !isRtl
            val width = view.getWidth()
            a1_2.k(
                view,
                if (z) (-width) else width
            )
            // The view is also made fully transparent, so it does not stay visible at its shifted
            // position.
            view.setAlpha(0.0f)
            behavior.javaClass
            return true
        }
        return false
    }


    /**
     * The 0 or 1 written before the request tells the receiver whether a request object follows,
     * so a null request still produces a readable parcel.
     */
    override fun j(client: j4.h_2, result: Any?) {
        val request = this.m_Payload as j4.o_2?
        val source = result as g5.k_2
        val proxy: s4.a_2 = (client as l4.d_2).l() as l4.a_2
        val parcel = Parcel.obtain()
        parcel.writeInterfaceToken(proxy.c)
        s4.c_2.a
        if (request == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            request.writeToParcel(parcel, 0)
        }
        try {
            // Transaction code 1 with flag 1 (IBinder.FLAG_ONEWAY) and no reply parcel. The parcel
            // is recycled in finally even if transact throws, and then source.b(null) is skipped.
            proxy.b.transact(1, parcel, null, 1)
        } finally {
            parcel.recycle()
        }
        source.b(null)
    }

    override fun onCanceled() {
        when (this.m_Tag) {
            21 -> {
                // Tag 21 sends transaction code 2 one-way. A RemoteException is swallowed, so
                // cancellation never throws to the caller.
                val jobUpdater = this.m_Payload as j4.k_2
                try {
                    val proxy: s4.a_2 = jobUpdater as j4.m0_2
                    val parcel = proxy.e()
                    try {
                        proxy.b.transact(2, parcel, null, 1)
                    } finally {
                        parcel.recycle()
                    }
                } catch (ignored: RemoteException) {
                }
                return
            }
            else -> {
                (this.m_Payload as CountDownLatch).countDown()
                return
            }
        }
    }

    override fun l(exception: Exception) {
        (this.m_Payload as CountDownLatch).countDown()
    }

    // Stores the created delegate and runs the tasks queued while it was missing.
    fun setDelegate(delegate: q4.c_2) {
        val helper = this.m_Payload as q4.a_2
        helper.a = delegate
        // Queued tasks run in order after the delegate is set. The queue is then emptied and b
        // cleared, so each task runs once.
        for (pendingTask in helper.c as LinkedList<q4.i_2>) {
            (this.m_Payload as q4.a_2).a
            pendingTask.a()
        }
        (this.m_Payload as q4.a_2).c.clear()
        (this.m_Payload as q4.a_2).b = null
    }

            27 -> {
                // Tag 27 turns a success into onCanceled on the payload.
                result as Void?
                (this.m_Payload as g5.h_2).onCanceled()
                return
            }

}

/*
 * Two own roles of TaggedCallback that nothing in this project reaches (no TaggedCallback is built with
 * tag 1, none observes a LoadState) and whose payload classes are not in the project; moved here verbatim
 * from TaggedCallback.apply (tag 1) and TaggedCallback.onChanged (complete state):
 *
            return (this.m_Payload as JobsQueryTaskAlias).source.lookup(input as String?)

                val handler = (this.m_Payload as AddressTaskAlias).payload
                handler.results.k(handler.converter.convert(loadState2.key))
 */

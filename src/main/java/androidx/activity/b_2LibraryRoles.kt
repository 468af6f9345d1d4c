// Library-internal roles of androidx.activity.b_2, moved here verbatim from b_2.kt. No app code
// reaches them: ComponentActivity menu/recreate, Room AutoCloser, WorkManager's
// ConstraintTrackingWorker, DataTransport event store, SideSheet/dropdown settling, Firebase
// Installations, Twilio internals. Kept out of the build (see the README).
package androidx.activity

import androidx.work.impl.workers.ConstraintTrackingWorker
import app.jobs.JobEventRelay
import app.store.EventStore
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.firebase.installations.FirebaseInstallations
import com.twilio.conversations.internal.MediaUploadListenerForwarder
import com.twilio.twilsock.util.TwilsockCoroutineContextKt
import java.io.Closeable
import android.os.Build
import android.util.Log

class b_2LibraryRoles(@JvmField val d: Int, @JvmField val e: Any?) {
    // Starts the delegate worker once its constraints are met, otherwise fails or retries the future.
    private fun a() {
        val work: ConstraintTrackingWorker = e as ConstraintTrackingWorker
        // Returns early when the future is already an a2.a_2, so no delegate worker is created for
        // it.
        if (work.k.d is a2.a_2) {
            return
        }
        val string = work.inputData.a.get("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME")
        val str = string as? String
        val r = androidx.work.r_2.d()
        // A missing or empty class name fails the work with m_2 instead of asking for a retry.
        if (str == null || str.length == 0) {
            r.b(c2.a_2.a, "No worker to delegate to.")
            work.k.h(androidx.work.m_2())
            return
        }
        work.l = work.workerFactory.a(work.applicationContext, str, work.d)
        if (work.l == null) {
            r.a(c2.a_2.a, "No worker to delegate to.")
            work.k.h(androidx.work.m_2())
            return
        }
        val k = q1.a0_2.A(work.applicationContext)
        val s = k.f.y()
        val workSpec = s.h(work.id.toString())
        // A missing work spec also fails the work, because constraints cannot be tracked without
        // it.
        if (workSpec == null) {
            work.k.h(androidx.work.m_2())
            return
        }
        val c = u1.c_2(k.m, work)
        c.c(listOf(workSpec))
        // When constraints are met, the delegate starts and its result is handled on the
        // background executor. Otherwise the work is set to n_2, the value logged as a retry.
        if (c.a(work.id.toString())) {
            r.a(c2.a_2.a, "Constraints met for delegate $str")
            try {
                val startWork = work.l!!.startWork()
                startWork.addListener(
                    TaskRunnable(
                        7, work,
                        startWork
                    ), work.backgroundExecutor
                )
            } catch (t: Throwable) {
                val tag: String = c2.a_2.a
                val message = d_2.h("Delegated worker ", str, " threw exception in startWork.")
                // This logs only at level 3 (Log.DEBUG) or below.
                if (r.a <= 3) {
                    Log.d(tag, message, t)
                }
                // The check of j and the completion run under work.e's lock, so j cannot change in
                // between. If j is true the work retries; otherwise it fails.
                synchronized(work.e) {
                    if (work.j) {
                        r.a(tag, "Constraints were unmet, Retrying.")
                        work.k.h(androidx.work.n_2())
                    } else {
                        work.k.h(androidx.work.m_2())
                    }
                }
            }
            return
        }
        r.a(c2.a_2.a, "Constraints not met for delegate $str. Requesting retry.")
        work.k.h(androidx.work.n_2())
    }

    fun run() {
        when (d) {
            0 -> (e as k_2).invalidateMenu()
            1 -> l_2.a(e as l_2)
            2 -> (e as r_2).b()
            3 -> {
                val activity: Activity = e as Activity
                if (!activity.isFinishing) {
                    val sdk = Build.VERSION.SDK_INT
                    var recreated = true
                    // From API 28 on, recreate() is used directly.
                    if (sdk >= 28) {
                        activity.recreate()
                    } else {
                        // Relaunch through the activity thread when possible, else fall back to recreate()
                        recreated = false
                        // API 26 and 27 need the reflective relaunch method. Other older levels
                        // call recreate() while the lifecycle callbacks are registered. Either
                        // way, e or d must be present.
                        val isApi26Or27 = sdk == 26 || sdk == 27
                        val relaunchMethod = y.i_2.f
                        if ((!isApi26Or27 || relaunchMethod != null) && (y.i_2.e != null || y.i_2.d != null)) {
                            try {
                                val token = y.i_2.c.get(activity)
                                if (token != null) {
                                    val activityThread = y.i_2.b.get(activity)
                                    if (activityThread != null) {
                                        val application = activity.application
                                        val callbacks = y.h_2(activity)
                                        // Callbacks are registered before relaunching so they
                                        // observe it.
                                        application.registerActivityLifecycleCallbacks(callbacks)
                                        val handler = y.i_2.g
                                        handler.post(androidx.appcompat.widget.j_2(callbacks, token, 2))
                                        try {
                                            if (isApi26Or27) {
                                                // Arguments are positional for the reflective call,
                                                // and their order and count must match the target
                                                // method.
                                                relaunchMethod.invoke(
                                                    activityThread, token, null, null, 0, false, null, null, false, false
                                                )
                                            } else {
                                                activity.recreate()
                                            }
                                        } finally {
                                            // This runs in finally, so the second post is queued
                                            // even when the relaunch throws.
                                            handler.post(androidx.appcompat.widget.j_2(application, callbacks, 3))
                                        }
                                        recreated = true
                                    }
                                }
                            } catch (t: Throwable) {
                            }
                        }
                    }
                    // This is also reached when the token or activity thread is null.
                    if (!recreated) {
                        activity.recreate()
                    }
                }
            }
            4 -> {
                val closer = e as b1.p_2
                // The flag is cleared and the closeable closed under closer.m's lock.
                synchronized(closer.m) {
                    closer.g = false
                    closer.i.d()
                    val closeable: Closeable? = closer.h
                    if (closeable != null) {
                        closeable.close()
                    }
                }
            }
            5 -> a()
            18 -> {
                val jobEventRelay: JobEventRelay = e as JobEventRelay
                val callbackDispatcher = y.f_2(15, jobEventRelay)
                (jobEventRelay.store as EventStore).enqueue(callbackDispatcher)
                return
            }
            20 -> {
                val tracker = e as e3.d_2
                // b is cleared before the check.
                tracker.b = false
                val dragHelper = (tracker.e as SideSheetBehavior<*>).i
                // When g() returns true the tracker calls b again. Otherwise the behavior settles
                // only if h is 2.
                if (dragHelper != null && dragHelper.g()) {
                    tracker.b(tracker.c)
                } else {
                    val behavior = tracker.e as SideSheetBehavior<*>
                    if (behavior.h == 2) {
                        behavior.r(tracker.c)
                    }
                }
                return
            }

            21 -> {
                (e as b6.c_2).t(true)
                return
            }

            22 -> {
                val delegate = e as b6.i_2
                val isPopupShowing = delegate.h.isPopupShowing
                // The current popup state is applied and also stored in m.
                delegate.t(isPopupShowing)
                delegate.m = isPopupShowing
                return
            }

            23 -> {
                FirebaseInstallations.b(e as FirebaseInstallations)
                return
            }

            24 -> {
                u7.h_2.a((e as l5.e_2).e as u7.h_2)
                return
            }

            25 -> {
                val owner = (e as v7.a_2).a
                owner.b = false
                owner.a()
                return
            }

            27 -> {
                MediaUploadListenerForwarder.d(e as MediaUploadListenerForwarder)
                return
            }
            else -> {
                // Every code without its own branch lands here, including 19, and e must then be a
                // Runnable.
                TwilsockCoroutineContextKt.b(e as Runnable)
            }
        }
    }
}

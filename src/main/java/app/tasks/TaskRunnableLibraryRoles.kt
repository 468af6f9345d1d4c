// Library-internal roles of app.tasks.TaskRunnable, moved here verbatim from TaskRunnable.kt. No app code
// reaches them: WorkManager's foreground updater, an animation start and ReLinker's library loader. Kept
// out of the build (see the README).
package app.tasks

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.view.View
import app.core.CursorUtil
import app.core.MultiTypeHandler
import app.foreground.ForegroundIntents
import app.futures.CancelledMarker
import app.futures.ResultFuture
import app.nativelib.NativeLibraryLoader
import app.processing.WorkRunner
import app.workutils.ForegroundUpdater
import com.getkeepsafe.relinker.MissingLibraryException
import java.util.UUID

/**
 * owner, subject, key, value and extra are untyped, and each kind casts them to the types it
 * needs, so a caller must fill them to match the kind it passes.
 */
class TaskRunnableLibraryRoles(val owner: Any?, val subject: Any?, val key: Any?, val value: Any?, val extra: Any?, val kind: Int) {
    fun run() {
        when (this.kind) {
            0 -> {
                // The view and handler are prepared first, and only then is the animator held in
                // extra started.
                BaseActivity.prepareAnimation(this.subject as View?, this.value as MultiTypeHandler?)
                (this.extra as ValueAnimator).start()
                return
            }

            1 -> {
                try {
                    // A cancelled future skips all foreground work and goes straight to set(null).
                    if ((this.subject as ResultFuture).value !is CancelledMarker) {
                        val id = (this.key as UUID).toString()
                        val spec = (this.owner as ForegroundUpdater).specStore.findSpec(id)
                        // If no spec exists for the id or its state is already finished, this
                        // throws, and the catch below hands that exception to the future instead
                        // of completing it.
                        if (spec == null || spec.state.isFinished()) throw IllegalStateException(
                            "Calls to setForegroundAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result."
                        )
                        ((this.owner as ForegroundUpdater).foregroundHandler as WorkRunner).startInForeground(
                            id,
                            this.value as androidx.work.j_2?
                        )
                        // The notify intent is built from the same spec and value passed to
                        // startInForeground, and is sent through the Context held in extra.
                        val intent: Intent = ForegroundIntents.buildNotifyIntent(
                            this.extra as Context?,
                            CursorUtil.toWorkId(spec),
                            this.value as androidx.work.j_2?
                        )
                        (this.extra as Context).startService(intent)
                    }
                    (this.subject as ResultFuture).set(null)
                } catch (t: Throwable) {
                    (this.subject as ResultFuture).setException(t)
                }
                return
            }

        }
        // Any kind other than 0 or 1 ends up here: the library is loaded with the Context in
        // subject and the key and value strings.
        val callback = this.extra
        try {
            (this.owner as NativeLibraryLoader).loadLibrary(this.subject as Context?, this.key as String?, this.value as String?)
            androidx.activity.d_2.v(callback)
        } catch (ignored: UnsatisfiedLinkError) {
            // The callback gets the same call on a link error or a missing library as on success,
            // before the exception leaves.
            androidx.activity.d_2.v(callback)
            throw NullPointerException()
        } catch (ignored: MissingLibraryException) {
            androidx.activity.d_2.v(callback)
            throw NullPointerException()
        }
        return
    }
}

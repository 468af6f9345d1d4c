package app.controls

/*
 * Lines moved verbatim out of FocusListener.kt: the WorkManager/Room/fonts internals (kinds 0-7) and the uncalled kinds 17 and 20.
 * They belong to library copies no app code reaches and cannot compile here; this file stays out
 * of the build.
 */
class TaskRunnableLibraryRoles {
/*
import androidx.fragment.app.Fragment
import androidx.work.ListenableWorker
import androidx.work.impl.workers.ConstraintTrackingWorker

import callbacks.JobDetailCallback
import callbacks.LegalCallback
import concurrent.AsyncResult
import constraints.ConstraintWatcher
import dialogs.Alerts
import fonts.FontLoadCallback
import foreground.ForegroundRunner
import futures.CancelledState
import futures.SettableResult
import invalidation.MultiInstanceClient
import invalidation.ObserverEntry
import invalidation.TableObserver
import support.ScreenRef
import trackers.StateTracker
import workers.WorkerRunner

import screens.CallbackHolder
import screens.DetailsFragment
import screens.ErrorCallback
import screens.FieldEditor
import screens.FragmentTask
import screens.IconType
import screens.IdentitySelectFragment
import screens.OrgFieldsFragment
import screens.OrgFieldsRequest
import screens.RequestCallback
import screens.RequestFragment
import screens.ResultsFragment

    /**
     * Always builds kind 3, which run() treats like kind 0: run the action, then let the owner
     * schedule its next task.
     */
    constructor(owner: SerialTaskExecutor, action: Runnable) {
        kind = 3
        payload = action
        target = owner
    }

    /**
     * Used for kind 7. Holding worker.lock makes the unmet-constraints check and the setting of
     * the future one step for any code that locks the same object. If constraints are unmet, the
     * result is Retry and the inner future's outcome is ignored.
     */
    private fun onInnerFutureCompleted() {
        val worker = target as ConstraintTrackingWorker
        val innerFuture = payload as AsyncResult?
        synchronized(worker.lock) {
            if (worker.areConstraintsUnmet) {
                worker.future.set(ListenableWorker.Result.Retry())
            } else {
                worker.future.setFuture(innerFuture)
            }
        }
    }

    private fun dismissInfoItemFragment(holder: CallbackHolder, infoItem: InfoItemFragment?) {

            0, 3 -> {
                val command = payload as Runnable
                val executor = target as SerialTaskExecutor
                try {
                    command.run()
                } finally {
                    executor.scheduleNext()
                }
            }
            1 -> (target as FontLoadCallback).onFontLoaded(payload as Typeface?)
            2 -> {
                val client = target as MultiInstanceClient
                val tables = payload as Array<String>
                val tracker = client.tracker
                // The observers get a new array of the same length, not the caller's array.
                val tableNames = Arrays.copyOf(tables, tables.size)

                // Only local observers are told about the changed tables.
                synchronized(tracker.observers) {
                    // The lock is held for the whole loop, so code that locks the same map cannot
                    // change it mid-iteration.
                    for (entry in tracker.observers) {
                        val observer = entry.key as TableObserver
                        val wrapper = entry.value as ObserverEntry
                        if (!observer.isRemote()) {
                            wrapper.notifyByTableNames(tableNames)
                        }
                    }
                }
            }
            4 -> {
                val runner = target as WorkerRunner
                val inputFuture = payload as AsyncResult
                // Only passes cancellation from the runner's result to the input future; in every
                // other case nothing happens.
                if (runner.resultFuture.value is CancelledState) inputFuture.cancel(true)
            }
            5 -> {
                val observers = target as List<ConstraintWatcher>
                val tracker = payload as StateTracker
                for (listener in observers) {
                    // The state is read anew for each listener, so a change made during the loop
                    // reaches only the later listeners.
                    val state = tracker.currentState
                    listener.currentValue = state
                    listener.updateCallback(listener.callback, state)
                }
            }
            6 -> {
                val runner = target as ForegroundRunner
                val foregroundInfoFuture = payload as SettableResult
                // The foreground-info future is settled either way: it is chained to the worker's
                // future, or it is cancelled if the runner's future was cancelled.
                if (runner.future.value !is CancelledState) {
                    foregroundInfoFuture.setFuture(runner.worker.foregroundInfoAsync)
                } else {
                    foregroundInfoFuture.cancel(true)
                }
            }
            7 -> onInnerFutureCompleted()

                OrgFieldsFragment.displayMessage(request.fragment, message)
            }
            17 -> {
                val errorCallback = target as ErrorCallback
                val error = payload as RequestError
                val fragment = errorCallback.owner as RequestFragment
                fragment.hideLoading()
                Alerts.showError(
                    fragment.activity,
                    fragment.resources.getString(R.string.something_went_wrong),
                    error.message(),
                    null
                )

            20 -> {
                val detailsFragment: Fragment = target as DetailsFragment
                val fieldTag = payload as String?
                val infoItem = detailsFragment
                    .childFragmentManager
                    .findFragmentByTag(fieldTag) as InfoItemFragment?
                if (infoItem != null) infoItem.startLoading()
            }

            21 -> dismissInfoItemFragment(target as CallbackHolder, payload as InfoItemFragment?)
            22 -> dismissInfoItemFragment(target as CallbackHolder, payload as InfoItemFragment?)
            23 -> dismissInfoItemFragment(target as CallbackHolder, payload as InfoItemFragment?)
            24 -> dismissInfoItemFragment(target as CallbackHolder, payload as InfoItemFragment?)
            25 -> dismissInfoItemFragment(target as CallbackHolder, payload as InfoItemFragment?)

                val holder = target as CallbackHolder
                val screenRef = payload as ScreenRef
                (holder.owner as IdentitySelectFragment).hideLoading()
                SelectHumanIdentitiesActivity.finishSelection(screenRef.screen as SelectHumanIdentitiesActivity)

*/
}

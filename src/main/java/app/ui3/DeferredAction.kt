/*
 * Runs one of several deferred UI follow-ups, chosen by the integer kind, and casts the payload to
 * whatever type that branch expects. The branches show error or success toasts, refresh or reset
 * fragment views, hide the keyboard, dismiss a dialog, clear a map, open a stop-monitoring
 * confirmation, or request a score report. Kinds 8 and 7 work as a pair: kind 8 posts a new kind-7
 * action that wraps this one, and kind 7 unwraps it twice to reach the ScoreFragment. If a payload
 * does not match its branch's type, the cast throws a ClassCastException when run() executes.
 */
package app.ui3

import android.view.View
import android.widget.Toast
import app.service.ScoreReportManager
import app.controls.ReportClickListener
import app.ui.BaseFragmentActivity
import app.dialogs.DialogUtils
import com.talvolia.R
import com.talvolia.fragments.AttachmentsFragment
import kotlin.jvm.internal.UiUtils

/**
 * kind selects the branch in run(); payload must already hold the type that branch casts to,
 * because it is never checked before the cast.
 */
class DeferredAction(
    private val kind: Int,
    @JvmField val payload: Any
) : Runnable {

    override fun run() {
        when (this.kind) {
            0 -> {
                val callback = payload as CallbackAdapter
                // The CallbackAdapter's owner must be a ScannerClickListener; its fragment handles
                // the error first, then the toast uses that fragment's activity and text.
                val fragment = (callback.owner as ScannerClickListener).fragment
                fragment.onRegisterError()
                val activity = ((callback.owner as ScannerClickListener).fragment.activity)
                val toast = Toast.makeText(activity, (fragment.getText(R.string.error_register_vehicle)), Toast.LENGTH_LONG)
                // Gravity 17 is CENTER (CENTER_HORIZONTAL 1 | CENTER_VERTICAL 16), moved 100 px
                // along y; kinds 0, 12 and the default branch use the same placement.
                toast.setGravity(17, 0, 100)
                toast.show()
            }
            1 -> {
                // The fragment is held only weakly, so it may already be gone; a null result skips
                // the UI update.
                val frag = ((payload as MultiCallback).ref as java.lang.ref.WeakReference<*>).get() as AddVehicleToJobFragment?
                if (frag != null) {
                    // Empties the adapter and swaps the loading indicator for the list.
                    frag.adapter.clear()
                    (frag.loadingIndicator).visibility = View.GONE
                    (frag.listView).visibility = View.VISIBLE
                }
            }
            2 -> {
                // Kinds 2 and 3 show the same attachment error; kind 2 reaches the MultiCallback
                // through a CallbackAdapter's owner, and kind 3 receives it directly.
                val callback = (payload as CallbackAdapter)
                val multiCallback = (callback.owner as MultiCallback)
                val sc = (multiCallback.host as MediaSender)
                val af = (((sc.owner) as AttachmentsFragment))
                Toast.makeText(af.activity, (af.getString(R.string.AddAttachmentError)), Toast.LENGTH_LONG).show()
            }
            3 -> {
                val fragment = (payload as MultiCallback)
                val sc = (fragment.host as MediaSender)
                val af = (((sc.owner) as AttachmentsFragment))
                Toast.makeText(af.activity, (af.getString(R.string.AddAttachmentError)), Toast.LENGTH_LONG).show()
            }
            4 -> {
                (((payload as BaseFragment).activity) as BaseFragmentActivity).hideKeyboard()
            }
            5 -> {
                // Kinds 5 and 6 behave the same way.
                UiUtils.dismissDialog((payload as TokenCallback).host.context)
            }
            6 -> {
                UiUtils.dismissDialog((payload as TokenCallback).host.context)
            }
            7 -> {
                // The payload here is the kind-8 DeferredAction that posted this one, and its own
                // payload is the ScoreFragment.
                val e = (payload as DeferredAction).payload as ScoreFragment
                // If there is no app container or no service 27, scoreManager is null and the !!
                // below throws a NullPointerException.
                val scoreManager = e.getAppContainer()?.getService(27) as ScoreReportManager?
                scoreManager!!.requestReport(ResultDispatcher2(13, e, scoreManager))
            }
            8 -> {
                (payload as ScoreFragment).postRefresh(DeferredAction(7, this))
            }
            9 -> {
                val job = (payload as TripPathLoader).owner
                val listener = job.map
                // The map may be null, in which case nothing is cleared.
                listener?.clear()
            }
            10 -> {
                (payload as SectionToggleListener).views.closeButton.isSelected = false
            }
            11 -> {
                val b = (payload as ReportClickListener)
                val base = b.host as BaseFragmentActivity
                // Both dialog listeners carry this action and differ only in their index, 0 or 1.
                DialogUtils.showConfirm(base, (base.resources.getString(R.string.please_confirm)),
                    ((b.host as BaseFragmentActivity).resources).getString(R.string.do_you_want_to_stop_monitoring),
                    StopManualTripDialogListener(this, 0),
                    StopManualTripDialogListener(this, 1)
                )
            }
            12 -> {
                val callback = (payload as CallbackAdapter)
                // The activity comes from the JobTypeMenuListener owner's context and must be a
                // BaseFragmentActivity.
                val activity = (callback.owner as JobTypeMenuListener).owner.context as BaseFragmentActivity
                val toast = Toast.makeText(activity, (activity.getText(R.string.error)), Toast.LENGTH_LONG)
                toast.setGravity(17, 0, 100)
                toast.show()
            }
            13 -> {
                val listener = (payload as DispatchClickListener)
                val activity = (listener.target as ManualTripController).activity
                // Unlike the error toasts, this success toast keeps the default gravity.
                val toast = Toast.makeText(activity, ((listener.target as ManualTripController).resources).getString(R.string.successfully_start_drive), Toast.LENGTH_LONG)
                toast.show()
            }
            else -> {
                // Every unlisted kind lands here and expects a CallbackAdapter whose owner is the
                // MultiActionClickListener of a VinEditorFragment.
                val callback = (payload as CallbackAdapter)
                val editor = (callback.owner as MultiActionClickListener).target as VinEditorFragment
                // The editor is refreshed before the error toast is shown.
                editor.refresh()
                val owner = (callback.owner as MultiActionClickListener)
                val toast = Toast.makeText((owner.target as VinEditorFragment).activity, ((owner.target as VinEditorFragment).getText(R.string.error_register_vehicle)), Toast.LENGTH_LONG)
                toast.setGravity(17, 0, 100)
                toast.show()
            }
        }
    }

}

package app.ui3

import android.view.View
import android.widget.Toast
import app.service.ScoreReportManager
import app.handlers.ReportClickListener
import app.ui.BaseFragmentActivity
import app.util.DialogUtils
import com.talvolia.R
import com.talvolia.fragments.AttachmentsFragment
import kotlin.jvm.internal.UiUtils

class DeferredAction(
    private val kind: Int,
    private val payload: Any
) : Runnable {

    /**
     * kind picks the branch and fixes the concrete type payload must have. A payload of another
     * type throws ClassCastException, and any kind outside 0..13 falls to the else branch.
     */
    override fun run() {
        when (this.kind) {
            0 -> {
                val callback = payload as AccountUpdateCallback
                val fragment = (callback.latch as ListQueryTask).fragment
                fragment.onRegisterError()
                val activity = ((callback.latch as ListQueryTask).fragment.activity)
                val toast = Toast.makeText(activity, (fragment.getText(R.string.error_register_vehicle)), Toast.LENGTH_LONG)
                // Gravity 17 is CENTER; the toast is shifted 100 px down from the centre.
                toast.setGravity(17, 0, 100)
                toast.show()
            }
            1 -> {
                // The fragment is reached through a reference that can be cleared; then nothing is
                // reset.
                val frag = (payload as MultiCallback).ref.get() as AddVehicleToJobFragment?
                if (frag != null) {
                    frag.adapter.clear()
                    (frag.loadingIndicator).visibility = View.GONE
                    (frag.listView).visibility = View.VISIBLE
                }
            }
            2 -> {
                val callback = (payload as AccountUpdateCallback)
                val multiCallback = (callback.latch as MultiCallback)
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
                (((payload as FormFragment).activity) as BaseFragmentActivity).hideKeyboard()
            }
            // Kinds 5 and 6 run the same dismissal.
            5 -> {
                UiUtils.dismissDialog((payload as ScorePager).owner.context)
            }
            6 -> {
                UiUtils.dismissDialog((payload as ScorePager).owner.context)
            }
            7 -> {
                // Here payload is the DeferredAction built by kind 8, whose own payload is the
                // ScoreFragment.
                val e = (payload as DeferredAction).payload as ScoreFragment
                val i = ScoreFragment.DEFAULT_ZERO
                // The !! below makes a null service or manager throw NullPointerException.
                val scoreManager = e.getDataService()?.getService(27) as ScoreReportManager?
                scoreManager!!.requestReport(ResultDispatcher2(13, e, scoreManager))
            }
            8 -> {
                (payload as ScoreFragment).postRefresh(DeferredAction(7, this))
            }
            9 -> {
                val job = (payload as TripPathLoader).owner
                val listener = job.listener
                // A null listener means nothing is disconnected.
                listener?.disconnect()
            }
            10 -> {
                (payload as SectionToggleListener).host.sectionView.isSelected = false
            }
            11 -> {
                val b = (payload as ReportClickListener)
                val base = b.host as BaseFragmentActivity
                // Both dialog buttons get a StopManualTripDialogListener on this action, told
                // apart by 0 and 1.
                DialogUtils.showConfirm(base, (base.resources.getString(R.string.please_confirm)),
                    ((b.host as BaseFragmentActivity).resources).getString(R.string.do_you_want_to_stop_monitoring),
                    StopManualTripDialogListener(this, 0),
                    StopManualTripDialogListener(this, 1)
                )
            }
            12 -> {
                val callback = (payload as AccountUpdateCallback)
                val activity = (callback.latch as JobTypeMenuListener).owner.host as BaseFragmentActivity
                val toast = Toast.makeText(activity, (activity.getText(R.string.error)), Toast.LENGTH_LONG)
                toast.setGravity(17, 0, 100)
                toast.show()
            }
            13 -> {
                val listener = (payload as DispatchClickListener)
                val activity = (listener.target as ManualTripController).activity
                val toast = Toast.makeText(activity, ((listener.target as ManualTripController).resources).getString(R.string.successfully_start_drive), Toast.LENGTH_LONG)
                toast.show()
            }
            else -> {
                // Every unlisted kind lands here and expects an AccountUpdateCallback whose latch
                // is a VinEditorCallback.
                val callback = (payload as AccountUpdateCallback)
                val editor = (callback.latch as VinEditorCallback).fragment as VinEditorFragment
                editor.refresh()
                val owner = (callback.latch as VinEditorCallback)
                val toast = Toast.makeText((owner.fragment as VinEditorFragment).activity, ((owner.fragment as VinEditorFragment).getText(R.string.error_register_vehicle)), Toast.LENGTH_LONG)
                toast.setGravity(17, 0, 100)
                toast.show()
            }
        }
    }

}

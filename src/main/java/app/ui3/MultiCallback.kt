/*
 * Serves as the listener for several unrelated call sites through one class, with host, ref and
 * extra as untyped slots. Each listener method casts those slots to the types its own call site
 * stored, so calling a method other than the one a given instance was built for fails with
 * ClassCastException. The callbacks for job maps, password results and errors post their work to a
 * fragment's runOnUi. The chip and observer callbacks change views directly. Only onError2
 * branches on mode; every other method relies on how the instance was constructed.
 */
package app.ui3

import app.adapters.ContactViewHolder
import app.adapters.ContactsAdapter
import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import android.util.LongSparseArray
import android.view.View
import androidx.lifecycle.Observer
import app.service.JobMapCallback
import app.ui.BaseFragmentActivity
import app.compat2.CallbackDispatcher
import com.talvolia.R
import com.talvolia.activities.IdentityHumanActivity
import com.talvolia.activities.ProfileActivity
import com.talvolia.datamodel.BWHumanIdentity
import com.talvolia.datamodel.BWJob
import com.talvolia.fragments.AttachmentsFragment
import com.talvolia.fragments.InfoItemFragment
import com.talvolia.fragments.JobJourneyFragment
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.mivaren.apis.TLFleetManager
import com.mivaren.apis.listeners.TLQueryListener
import com.mivaren.apis.objects.TLAttachment
import app.controls.ServiceError
import app.content.ContactName
import app.model.HumanIdentityParcel
import app.ui4.ResultCallback
import com.google.android.material.chip.ChipGroup.OnCheckedChangeListener
import app.service.AttachmentQueryListener
import app.ui4.EnabledChangeCallback
import app.ui4.AccountSession
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap

// mode selects which call site this shared callback serves; host, ref and extra depend on it
class MultiCallback(@JvmField val host: Any?, @JvmField val ref: Any?, @JvmField val extra: Any?, @JvmField val mode: Int) :
    JobMapCallback, EnabledChangeCallback, Observer<Any?>, ResultCallback, OnCheckedChangeListener {

    /**
     * Expects host to be a ResultDispatcher2 whose target is a SelectHumanIdentitiesFragment. The map
     * update is posted through runOnUi instead of being applied here.
     */
    override fun onJobMap(jobs: LongSparseArray<BWJob>) {
        // The fragment is reached through the dispatcher's target, so host must be built with a
        // SelectHumanIdentitiesFragment as its target.
        val fragment: BaseFragment = (host as ResultDispatcher2).target as SelectHumanIdentitiesFragment
        val map = ref as HashMap<*, *>
        val dispatcher = extra as CallbackDispatcher
        fragment.runOnUi(BackgroundTask(this, map, jobs, dispatcher, 1))
    }

    /**
     * When enabled is true, the attachment named by ref is uploaded with the data in extra to the
     * job or the identity, depending on the fragment's objectType; otherwise DeferredAction 3 is
     * posted.
     */
    override fun onEnabledChanged(enabled: Boolean) {
        if (enabled) {
            val fragment = (host as MediaSender).owner as AttachmentsFragment
            val attachmentName = ref as String?
            val attachmentData = extra as String?
            val callback = CallbackAdapter(2, this)
            if (fragment.objectType == JobOrIdentityType.eJob) {
                val manager = fragment.getJobManager()
                val objectId = fragment.objectId
                // The MIME type is always image/jpeg, whatever the data holds.
                TLFleetManager.SetAttachmentJob(
                    attachmentName, "image/jpeg", attachmentData, objectId,
                    AttachmentQueryListener(manager, callback, objectId, 1) as TLQueryListener<ArrayList<TLAttachment>>
                )
            } else {
                val manager = fragment.getJobManager()
                val objectId = fragment.objectId
                TLFleetManager.SetAttachmentIdentity(
                    attachmentName, "image/jpeg", attachmentData, objectId,
                    AttachmentQueryListener(manager, callback, objectId, 0) as TLQueryListener<ArrayList<TLAttachment>>
                )
            }
        } else {
            ((host as MediaSender).owner as AttachmentsFragment).runOnUi(DeferredAction(3, this))
        }
    }

    override fun onCheckedChanged(group: ChipGroup, checkedId: Int) {
        val chip = group.findViewById<Chip>(checkedId)
        // ChipGroup reports View.NO_ID when the selection is cleared, and findViewById then
        // returns null, so clearing the selection does nothing.
        if (chip == null || !chip.isChecked) return
        // Unchecking at once makes the chip behave like a button, so tapping the same chip again
        // fires a new change.
        chip.isChecked = false
        // A chip with no tag stops here, while a tag of another type throws ClassCastException.
        val person = chip.tag as BWHumanIdentity? ?: return
        val runner = host as JobListAdapter
        // The activity is held weakly, and nothing opens once it is gone.
        val activity = runner.activityRef.get() as BaseFragmentActivity? ?: return
        val job: BWJob = (ref as JobCardViews).job ?: return
        val intent: Intent
        // A person whose id equals the session's journeyTime opens ProfileActivity with no extras.
        // Anyone else opens IdentityHumanActivity with the assignee title, the person as a parcel
        // and the job's org id.
        if (person.getId().toLong() == AccountSession.getInstance(activity).journeyTime) {
            intent = Intent(runner.context, ProfileActivity::class.java)
        } else {
            intent = Intent(runner.context, IdentityHumanActivity::class.java)
            val bundle = Bundle()
            bundle.putString("KeyTitle", (extra as Resources).getString(R.string.assignee))
            bundle.putParcelable("KeyHumanIdentity", HumanIdentityParcel(person))
            bundle.putInt("KeyOrgId", job.getOrgId())
            intent.putExtras(bundle)
        }
        activity.startActivity(intent)
        // overridePendingTransition must follow startActivity directly to apply to this launch.
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out)
    }

    /**
     * Observer callback: a null value is ignored, and a ContactName fills the contact row and the
     * name and external id rows.
     */
    override fun onChanged(value: Any?) {
        val person = value as ContactName? ?: return
        // The list has exactly one element, so binding the holder in extra at position 0 shows
        // that person.
        val list = ArrayList<ContactName>()
        list.add(person)
        val adapter = ref as ContactsAdapter
        adapter.submitList(list)
        adapter.bindViewHolder(extra as ContactViewHolder, 0)
        val displayName = person.getDisplayName()
        val empty = TextUtils.isEmpty(displayName)
        val frag = host as JobJourneyFragment
        // An empty display name is shown as the NA string, so `!!` is only reached for text that
        // is present.
        val name = if (empty) frag.context!!.getString(R.string.NA) else displayName!!
        val nameItem: InfoItemFragment = frag.nameFragment
        val label = frag.context!!.getString(R.string.Name)
        val type = RowAccessory._none_
        nameItem.setInfo(label, name, null, type, R.color.dark_gray, R.color.dark_gray)
        // The child fragments' views must already exist, or `view!!` throws NullPointerException.
        frag.nameFragment.view!!.visibility = View.VISIBLE
        val externalId = person.externalId
        val extId = if (TextUtils.isEmpty(externalId)) frag.context!!.getString(R.string.NA) else externalId!!
        frag.externalIdFragment.setInfo(frag.context!!.getString(R.string.external_id), extId,
            null, type, R.color.dark_gray, R.color.dark_gray)
        frag.externalIdFragment.view!!.visibility = View.VISIBLE
        // Once a person is shown, the add-journey row is hidden.
        frag.addJourneyFragment.view!!.visibility = View.GONE
    }

    /**
     * onSuccess and onError build the same PasswordResetRunnable and differ only in its last
     * argument: 0 for success, 1 for failure.
     */
    override fun onSuccess(value: Any?) {
        val fragment: BaseFragment = host as LoginFragment
        val activity = ref as Activity
        val text = extra as String?
        fragment.runOnUi(PasswordResetRunnable(this, activity, text, 0))
    }

    override fun onError(error: ServiceError) {
        val fragment: BaseFragment = host as LoginFragment
        val activity = ref as Activity
        val text = extra as String?
        fragment.runOnUi(PasswordResetRunnable(this, activity, text, 1))
    }

    override fun onError2(msg: String?) {
        when (mode) {
            0 -> {
                val frag: BaseFragment = (host as ResultDispatcher2).target as SelectHumanIdentitiesFragment
                val dispatcher = extra as CallbackDispatcher
                // Flag 1 marks this path, while ResultDispatcher2 kind 0 posts the same
                // MessageTask with flag 0.
                frag.runOnUi(MessageTask(dispatcher, msg, 1))
                return
            }
            else -> {
                // Other modes hold their fragment weakly, and the error is dropped if it has been
                // collected.
                val frag: BaseFragment? = (ref as WeakReference<*>).get() as BaseFragment?
                if (frag != null) {
                    frag.runOnUi(DeferredAction(1, this))
                }
                return
            }
        }
    }
}

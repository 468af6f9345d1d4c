/*
 * Answers dialog button presses for several screens, with mode choosing the action and two untyped
 * arguments holding what it needs. The actions include closing a job detail, confirming account
 * deletion a second time, starting anonymous or device sign-up, deleting an attachment and
 * selecting a workspace. The pressed button is never read, and each branch casts activity and
 * context to the types it expects.
 */
package app.ui

import android.content.Context
import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import com.talvolia.R
import com.talvolia.activities.JobDetailActivity
import com.talvolia.activities.LegalActivity
import com.talvolia.activities.SignUpOrLoginActivity
import com.talvolia.datamodel.BWAttachment
import com.talvolia.datamodel.BWWorkspace
import com.talvolia.fragments.AttachmentsFragment
import com.mivaren.apis.TLFleetManager
import com.mivaren.apis.TLKit
import app.service.IdentitySyncCallback
import app.service.AttachmentRemovalListener
import app.ui3.DeferredActionRunnable
import app.ui3.CallbackAdapter
import app.ui3.SignUpOption
import app.ui3.ResultDispatcher2
import app.ui3.SignupFragment
import app.ui3.JobOrIdentityType
import app.ui4.AccountSession
import app.core.MultiTypeHandler
import app.monitor.MonitorSettings
import app.dialogs.DialogUtils
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * The pairs by mode are: 0 JobDetailActivity with WeakReference<Context>; 1 LegalActivity with
 * WeakReference<Context>; 2 SignUpOrLoginActivity with SignUpOption; 3 AttachmentsFragment with
 * BWAttachment; 4 FragmentActivity with String; and any other mode CallbackAdapter with
 * BWWorkspace.
 */
class DialogActionListener(
    private val mode: Int,
    private val activity: Any?,
    private val context: Any?,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (mode) {
            0 -> {
                JobDetailActivity.finishWithSlide(activity as JobDetailActivity, context as WeakReference<Context>)
            }
            1 -> {
                val act = activity as LegalActivity
                // If the context has already been collected, the press shows no second warning.
                val ctx = (context as WeakReference<Context>).get()
                if (ctx != null) {
                    DialogUtils.showConfirmDialog(ctx, act.resources.getString(R.string.warning), act.resources.getString(R.string.delete_account_warning_2),
                        ActionClickListener(2, act), ReferenceClickListener(3))
                }
            }
            2 -> {
                val act = activity as SignUpOrLoginActivity
                when (context as SignUpOption) {
                    SignUpOption._anonymous_ -> {
                        // Without network the branch returns before the progress dialog appears,
                        // so nothing is started.
                        if (!DialogUtils.checkNetwork(act, true)) {
                            return
                        }
                        val uuid = UUID.randomUUID().toString()
                        // A fresh account is built from one random UUID: first name User, last
                        // name the UUID, an e-mail such as anonymous+<uuid>@users.example and a
                        // generated password. This follows the same argument order as registerUser
                        // in ClickActionListener.
                        val email = "anonymous+$uuid@users.example"
                        val password = MonitorSettings.randomPassword()
                        act.ensureProgressDialog()
                        val callback = RegisterCallback(act, 0)
                        act.getSessionService().registerUser(act.applicationContext, null, "User", uuid, email, null, password, false, callback)
                    }
                    SignUpOption._device -> {
                        if (!DialogUtils.checkNetwork(act, true)) {
                            return
                        }
                        // The device id serves as the user name
                        val uuid = TLKit.DeviceId(act)
                        act.ensureProgressDialog()
                        val sessionService = act.getSessionService()
                        // The password is a hash computed from the device id. The sync callback in
                        // mode 4 passes the result on to MultiTypeHandler in mode 7.
                        val hash = AccountSession.computeHash(act.applicationContext, uuid)
                        val callback = MultiTypeHandler(act, uuid, 7)
                        sessionService.loginUser(uuid, hash, false, IdentitySyncCallback(sessionService, callback, 4))
                    }
                    else -> {}
                }
            }
            3 -> {
                val fragment = activity as AttachmentsFragment
                // A null attachment makes the press do nothing.
                val attachment = context as BWAttachment?
                if (attachment != null) {
                    val attachmentId = attachment.getId()
                    val callback = ResultDispatcher2(1, fragment, attachment)
                    // Jobs are deleted through the job call with listener mode 1, and identities
                    // through the identity call with mode 0. Both paths use the job service and
                    // the same ResultDispatcher2.
                    if (fragment.objectType == JobOrIdentityType.eJob) {
                        val jobManager = fragment.getJobService()
                        val jobId = fragment.objectId
                        TLFleetManager.DeleteAttachmentJob(jobId, attachmentId, AttachmentRemovalListener(jobManager, attachmentId, jobId, callback, 1))
                    } else {
                        val jobManager = fragment.getJobService()
                        val identityId = fragment.objectId
                        TLFleetManager.DeleteAttachmentIdentity(identityId, attachmentId, AttachmentRemovalListener(jobManager, attachmentId, identityId, callback, 0))
                    }
                }
            }
            4 -> {
                val hostActivity = activity as FragmentActivity
                val action = context as String?
                kotlin.jvm.internal.i_2.s(hostActivity, action)
            }
            else -> {
                // Every mode above 4 or below 0 lands here. A null workspace is passed to
                // selectWorkspace as is, and then DeferredActionRunnable in mode 1 runs on the UI.
                val callback = activity as CallbackAdapter
                val workspace = context as BWWorkspace?
                val fragment = callback.owner as SignupFragment
                fragment.getPreferenceService().selectWorkspace(workspace)
                fragment.runOnUi(DeferredActionRunnable(fragment, 1))
            }
        }
    }
}

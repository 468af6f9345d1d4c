/*
 * Packages deferred work as a Runnable. The constructor stores a target, an integer code, a
 * payload and a kind, and run() casts target and payload to the types that kind expects before
 * acting on them. Kind 0 reports a start failure to the application, kind 1 refreshes job task
 * views in a job info fragment, kind 2 shows a login result on a login fragment, kind 3 passes a
 * sign-in failure to a multi-tenant callback, and any other kind reports failure through an
 * authentication request callback. A target or payload of the wrong type for its kind throws
 * ClassCastException when run() executes, so callers must pair them correctly.
 */
package app.lifecycle

import android.content.Context
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import com.talvolia.R
import com.talvolia.common.BWApplication
import com.talvolia.datamodel.BWJobTask
import com.talvolia.datamodel.BWJobTaskBoolean
import com.talvolia.datamodel.BWJobTaskDate
import com.talvolia.datamodel.BWJobTaskNumber
import com.talvolia.datamodel.BWJobTaskText
import com.talvolia.datamodel.BWJobTaskTextEnum
import com.mivaren.apis.objects.TLJobTask
import com.mivaren.apis.util.TLDiag
import com.mivaren.apis.util.auth.TLAuthenticationHelpers
import com.mivaren.apis.util.auth.TLAuthenticationResult
import app.service.LoginErrorCode
import app.ui3.JobInfoFragment
import app.ui3.JobTaskFragment
import app.ui3.LoginFragment
import app.ui3.SsoDialogClickListener
import app.compat2.CallbackDispatcher
import app.auth.MultiTenantLoginCallback
import app.controls.ServiceError
import app.dialogs.DialogUtils

/**
 * Runnable whose work is chosen by [kind].
 */
class DeferredTask(val target: Any?, val code: Int, val payload: Any?, val kind: Int) : Runnable {
    /**
     * Fixes kind at 3 and moves errorType into code and errorMessage into payload, so run() later
     * hands that pair to the callback's listener.
     */
    constructor(callback: MultiTenantLoginCallback, errorMessage: String, errorType: Int) : this(callback, errorType, errorMessage, 3)

    override fun run() {
        when (kind) {
            0 -> {
                val application = target as BWApplication
                val callback = payload as String?
                application.notifyStartFailed(code, callback)
            }
            1 -> {
                val fragment = target as JobInfoFragment
                val context = payload as Context?
                for (task in fragment.job!!.getTasks()) {
                    // Section rows are refreshed on every call whatever the code. Other tasks are
                    // refreshed only when their id equals code, or all of them when code is -1.
                    // For example, code 7 updates task 7 plus every section.
                    if (task.jobTaskType === TLJobTask.JobTaskType._section_ || task.id == code || code == -1) {
                        // A task with no fragment under its tag is skipped instead of failing the
                        // loop.
                        val taskFragment = fragment.childFragmentManager.findFragmentByTag(JobInfoFragment.taskFragmentTag(task)) as JobTaskFragment? ?: continue
                        val job = fragment.job!!
                        val title = task.titleString
                        val info = task.getInfoString(context, job.hasPoints())
                        val collapsedState = task.collapsedState
                        taskFragment.title = title
                        taskFragment.titleView.text = title
                        taskFragment.info = info
                        taskFragment.infoView.text = info
                        taskFragment.collapsedState = collapsedState
                        // A section stays visible unless a collapsed parent hides it, and its
                        // indicator is selected only when it is expanded. An ordinary task shows
                        // its body only when expanded, so collapsedByHierarchy hides it as well.
                        if (taskFragment.taskType === TLJobTask.JobTaskType._section_) {
                            taskFragment.sectionIndicator.setSelected(collapsedState === BWJobTask.CollapsedState.expanded)
                            taskFragment.mainLayout.visibility = if (taskFragment.collapsedState !== BWJobTask.CollapsedState.collapsedByHierarchy) View.VISIBLE else View.GONE
                        } else {
                            taskFragment.mainLayout.visibility = if (collapsedState === BWJobTask.CollapsedState.expanded) View.VISIBLE else View.GONE
                        }
                        // Each value type is cast to its own subclass to read currentValue. Any
                        // other type, including sections, gets no value set.
                        when (task.jobTaskType) {
                            TLJobTask.JobTaskType._boolean_ -> taskFragment.setValue((task as BWJobTaskBoolean).currentValue)
                            TLJobTask.JobTaskType._date_ -> taskFragment.setValue((task as BWJobTaskDate).currentValue)
                            TLJobTask.JobTaskType._text_enum_ -> taskFragment.setValue((task as BWJobTaskTextEnum).currentValue)
                            TLJobTask.JobTaskType._number_ -> taskFragment.setValue((task as BWJobTaskNumber).currentValue)
                            TLJobTask.JobTaskType._text_ -> taskFragment.setValue((task as BWJobTaskText).currentValue)
                            else -> {
                            }
                        }
                    }
                }
                return
            }
            2 -> {
                val fragment = target as LoginFragment
                val message = payload as String?
                fragment.dismissDialog()
                // A code of 0 only dismisses the dialog and shows nothing further.
                if (code != 0) {
                    // An already-logged-in error starts a logout instead of showing a dialog.
                    if (code == LoginErrorCode.__alreadyLoggedIn__.getCode()) {
                        val app = fragment.requireActivity().getApplication() as BWApplication
                        val callback = CallbackDispatcher(10, fragment)
                        app.logout(callback)
                    } else {
                        val activity = fragment.getActivity()
                        if (activity != null) {
                            // The code is compared with the ordinal of the SSO error state. In
                            // that case the localized SSO message replaces the payload text, and
                            // no link is extracted.
                            val notify = code == TLAuthenticationResult.State.sso_error.ordinal
                            var ssoUrl: String? = null
                            var displayMessage = if (notify) {
                                fragment.getString(R.string.sso_error_msg)
                            } else {
                                message
                            }
                            // Only plain error messages may carry a link to extract
                            if (!notify) {
                                // The first web address found in the message is cut out of the
                                // displayed text and handed to the click listener together with
                                // the code.
                                val url = Patterns.WEB_URL
                                val matcher = url.matcher(message)
                                if (matcher.find()) {
                                    ssoUrl = matcher.group()
                                    displayMessage = displayMessage?.replace("${ssoUrl}", "")
                                }
                            }
                            // A cancel button is offered only when an address was extracted.
                            // Otherwise the dialog has a single OK button.
                            DialogUtils.showDialog(activity, "", displayMessage, fragment.getResources().getString(R.string.ok), SsoDialogClickListener(fragment, code, ssoUrl), if (!TextUtils.isEmpty(ssoUrl)) fragment.getResources().getString(R.string.cancel) else null, null)
                        }
                    }
                }
                return
            }
            3 -> {
                val callback = target as MultiTenantLoginCallback
                val message = payload as String?
                TLDiag.d("MSALAuthenticationManager", "loginSSO onFail: $message")
                // Forwards code and message unchanged to the sign-in listener as a ServiceError.
                callback.callback.listener.onError(ServiceError(code, message, 3))
                return
            }
            else -> {
                // Any kind other than 0 to 3 treats target as an authentication request callback
                // and payload as the failure message.
                TLAuthenticationHelpers.notifyFailure(target as TLAuthenticationHelpers.RequestCallback<*>?, code, payload as String?)
                return
            }
        }
    }
}

/*
 * Runs one of several unrelated UI, login and sign-out actions chosen by the integer code d, using
 * e as the object the action works on. Each branch casts e to the type it needs, so the code and
 * the target must be paired correctly or the cast throws ClassCastException. Some branches chain
 * into others: code 12 posts a new b_2 with code 11 through runOnUi, which dismisses the account
 * dialog and returns to the launcher. The branches for codes 15 to 17 act on the shared
 * MsalAuthenticationManager state or its listeners. Any code without a branch does nothing.
 */
package androidx.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.auth.MsalAuthCallback
import app.auth.MsalAuthenticationManager
import app.auth.MultiTenantLoginCallback
import app.controls.ServiceError
import app.controls.TaskRunnable
import app.ui.AddressCallback
import app.ui.BaseFragmentActivity
import app.ui3.AccountEditFragment
import app.ui3.BaseFragment
import app.ui3.CallbackAdapter
import app.ui3.ResultDispatcher2
import app.ui3.DestroyCallback
import app.ui3.FragmentTextWatcher
import app.ui3.SelectHumanIdentitiesFragment
import app.ui3.SelectWorkspaceDialogFragment
import app.ui4.NotificationMode
import com.talvolia.R
import com.talvolia.activities.AddAddressActivity
import com.talvolia.activities.DeepLinkActivity
import com.talvolia.activities.LauncherActivity
import com.talvolia.activities.MonitoringPermissionsActivity
import com.talvolia.common.BWApplication
import com.talvolia.fragments.AttachmentsFragment
import com.microsoft.identity.client.PublicClientApplication
import com.microsoft.identity.client.exception.MsalException
import com.mivaren.apis.TLKit
import com.mivaren.apis.util.TLDiag
import com.mivaren.internal.location.NativeLocationManager

/**
 * d selects the branch in run and e is the target object that branch casts and acts on; both are
 * fixed at construction.
 */
class b_2(@JvmField val d: Int, @JvmField val e: Any?) : Runnable {

    override fun run() {
        when (d) {
            6 -> {
                val addressCallback: AddressCallback = e as AddressCallback
                val addAddressActivity: AddAddressActivity = addressCallback.activity
                addAddressActivity.addOrUpdateButton.postLinkRefresh()
                // Clearing submitting after the button refresh lets the address form be submitted
                // again.
                addAddressActivity.submitting = false
                kotlin.jvm.internal.i_2.B(addAddressActivity.applicationContext)
                return
            }
            7 -> {
                val deepLinkActivity: DeepLinkActivity = e as DeepLinkActivity
                val bwApplication: BWApplication = deepLinkActivity.application as BWApplication
                // Permissions count as needed only when the resolved monitoring mode is not
                // UNMONITORED and at least one monitoring permission is still missing.
                val needPermissions = bwApplication.resolveMonitoringMode(false) != NotificationMode.UNMONITORED &&
                    MonitoringPermissionsActivity.needsAnyPermission(deepLinkActivity)
                // When checks are on and permissions are still needed, neither branch runs, so the
                // activity stays open instead of finishing.
                if (!deepLinkActivity.checkPermissions) {
                    deepLinkActivity.finishWithMessage("Login success (permissions not checked)", true)
                } else if (!needPermissions) {
                    deepLinkActivity.finishWithMessage("Login success (permissions already granted)", true)
                }
                return
            }

            8 -> {
                val baseFragmentActivity: BaseFragmentActivity = e as BaseFragmentActivity
                val intent: Intent = Intent(
                    baseFragmentActivity,
                    LauncherActivity::class.java
                )
                // CLEAR_TOP with SINGLE_TOP reuses a LauncherActivity already in the task and
                // removes the activities above it, instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                baseFragmentActivity.startActivity(intent)
                // The stay animation is used for both enter and exit so the switch shows no
                // visible transition before finish closes the current screen.
                baseFragmentActivity.overridePendingTransition(R.anim.stay, R.anim.stay)
                baseFragmentActivity.finish()
                return
            }

            9 -> (e as BWApplication).startListeners()
            10 -> {
                // The dispatcher's target must be an AttachmentsFragment; the error toast is then
                // shown with length 1, which is Toast.LENGTH_LONG.
                val fragment: Fragment = (e as ResultDispatcher2).target as AttachmentsFragment
                Toast.makeText(
                    fragment.activity,
                    fragment.getString(R.string.DeleteAttachmentError),
                    1
                ).show()
            }
            11 -> {
                val editFragment: AccountEditFragment = e as AccountEditFragment
                // Same restart as code 8, but the dialog is dismissed first, and the restart is
                // skipped when the fragment is detached or its activity is another type.
                editFragment.dismissDialog()
                val activity = editFragment.activity
                if (activity is BaseFragmentActivity) {
                    val intent2 = Intent(
                        activity,
                        LauncherActivity::class.java
                    )
                    intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    activity.startActivity(intent2)
                    activity.overridePendingTransition(R.anim.stay, R.anim.stay)
                    activity.finish()
                }
            }
            12 -> {
                val adapter: CallbackAdapter = e as CallbackAdapter
                val initialized = TLKit.IsInitialized()
                val owner = adapter.owner
                // Without an initialized kit there is nothing to destroy, so the dialog is
                // dismissed and code 11 is posted to restart from the launcher.
                if (!initialized) {
                    val dismissDialog: BaseFragment = owner as AccountEditFragment
                    dismissDialog.dismissDialog()
                    dismissDialog.runOnUi(b_2(11, dismissDialog))
                    return
                }
                val accountEditFragment: AccountEditFragment = owner as AccountEditFragment
                val context: Context? = accountEditFragment.activity as BaseFragmentActivity?
                if (context == null) {
                    accountEditFragment.dismissDialog()
                    return
                } else {
                    val destroyCallback: DestroyCallback = DestroyCallback(
                        0, adapter
                    )
                    // Destroy needs an application context; completion is passed to
                    // DestroyCallback with code 0 and the original adapter.
                    TLKit.Destroy(context.applicationContext, destroyCallback)
                    return
                }
            }
            13 -> {
                val fragment = (e as FragmentTextWatcher).fragment as SelectHumanIdentitiesFragment
                // Trimming drops leading and trailing characters up to and including space, so a
                // search text of "  anna\n" becomes "anna".
                fragment.searchIdentities(fragment.searchEdit.text.toString().trim { it <= ' ' })
                return
            }

            14 -> {
                val selectWorkspaceDialogFragment: SelectWorkspaceDialogFragment = e as SelectWorkspaceDialogFragment
                // Puts the workspace dialog into its loading state: the title changes, the
                // workspace list and error text are hidden and the loading view is shown.
                selectWorkspaceDialogFragment.titleView.setText(R.string.progress_dialog_title)
                selectWorkspaceDialogFragment.workspaceLayout.visibility = View.GONE
                selectWorkspaceDialogFragment.loadingLayout.visibility = View.VISIBLE
                selectWorkspaceDialogFragment.errorTextView.visibility = View.GONE
                return
            }

            15 -> {
                val context: Context? = e as Context?
                val error: Exception = try {
                    // A client app is created only when none is cached, and that needs a context;
                    // a null context then throws, and the exception is caught below and logged as
                    // a failure.
                    if (MsalAuthenticationManager.msalApp == null) {
                        if (context == null) {
                            throw IllegalStateException("No context")
                        }
                        MsalAuthenticationManager.msalApp =
                            PublicClientApplication.createSingleAccountPublicClientApplication(
                                context,
                                R.raw.microsoft_auth_release
                            )
                    }
                    MsalAuthenticationManager.msalApp!!.signOut()
                    // Clearing the cached app after signing out makes the next use build a fresh
                    // client.
                    MsalAuthenticationManager.msalApp = null
                    TLDiag.d("MSALAuthenticationManager", "logoutSSO success")
                    return
                } catch (ex: MsalException) {
                    ex
                } catch (ex: InterruptedException) {
                    ex
                } catch (ex: IllegalStateException) {
                    ex
                }
                TLDiag.d("MSALAuthenticationManager", "logoutSSO Failure, MSAL api error: $error")
                return
            }

            16 -> {
                val authCallback: MsalAuthCallback = e as MsalAuthCallback
                TLDiag.d("MSALAuthenticationManager", "loginSSO onCancel")
                // A cancelled login is reported to the listener as onSuccess with a null result,
                // not as an error.
                authCallback.listener.onSuccess(null)
                return
            }

            17 -> {
                val loginCallback: MultiTenantLoginCallback = e as MultiTenantLoginCallback
                TLDiag.d("MSALAuthenticationManager", "loginSSO Failure: no username")
                // A missing username is sent to the listener as a ServiceError with code -1.
                loginCallback.callback.listener.onError(
                    ServiceError(
                        -1, "Can't retrieve username for that account", 3
                    )
                )
                return
            }

            26 -> {
                NativeLocationManager.notifyListenersOfError(e as NativeLocationManager)
                return
            }

            else -> return
        }
    }
}

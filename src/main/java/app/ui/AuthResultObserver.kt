/*
 * Reacts to each authentication result by the name of its state. Some states send the user to
 * re-login with the state's ordinal and message. The rest show a progress dialog and start a
 * session refresh, an account update or a logout on the application. The number given to each
 * callback tells it which case started it, and states not named here are ignored.
 */
package app.ui

import android.text.TextUtils
import androidx.lifecycle.Observer
import com.mivaren.apis.util.auth.TLAuthenticationResult
import app.ui4.AccountSession

class AuthResultObserver(@JvmField val owner: BaseFragmentActivity) : Observer<TLAuthenticationResult> {
    override fun onChanged(value: TLAuthenticationResult) {
        val activity = owner
        val account = AccountSession.getInstance(activity.applicationContext)
        when (value.state.name) {
            "invalid_credentials" -> {
                // The checks run in this order, so a debug-logging account is refreshed even if it
                // also has a UUID user name or is anonymous.
                if (account.isDebugLogging()) {
                    activity.ensureProgressDialog()
                    activity.getBWApplication().refreshSession(OrganizationCompletionListener(this, 0))
                } else if (account.isUuidUsername()) {
                    activity.ensureProgressDialog()
                    activity.getBWApplication().updateAccount(OrganizationCompletionListener(this, 1))
                } else if (account.isAnonymous()) {
                    activity.ensureProgressDialog()
                    activity.getBWApplication().logout(CollectorRefreshCallback(this, 1))
                } else {
                    activity.redirectToReLogin(value.state.ordinal, value.message)
                }
            }
            "pwd_expired" -> {
                if (account.isRegularAccount()) {
                    activity.redirectToReLogin(value.state.ordinal, value.message)
                } else {
                    activity.ensureProgressDialog()
                    // Logout callbacks are numbered by cause: 0 for an expired password, 1 for an
                    // anonymous account with invalid credentials, 2 for an SSO error and 3 for a
                    // disabled user.
                    activity.getBWApplication().logout(CollectorRefreshCallback(this, 0))
                }
            }
            "user_disabled" -> {
                activity.ensureProgressDialog()
                activity.getBWApplication().logout(CollectorRefreshCallback(this, 3))
            }
            "sso_error" -> {
                if (account.isRegularAccount() && !TextUtils.isEmpty(account.ssoToken)) {
                    activity.redirectToReLogin(value.state.ordinal, value.message)
                } else {
                    activity.ensureProgressDialog()
                    activity.getBWApplication().logout(CollectorRefreshCallback(this, 2))
                }
            }
        }
    }
}

/*
 * Handles a click on the login error dialog. A non-empty message is shown and nothing else
 * happens; otherwise, for an SSO error only, the SSO login is run again after ensureDialog, using
 * the stored SSO token and a LoginCallback2; any other code does nothing.
 */
package app.ui3

import android.content.DialogInterface
import app.ui4.AccountSession
import com.mivaren.apis.util.auth.TLAuthenticationResult
import kotlin.jvm.internal.UiUtils

class SsoDialogClickListener(
    private val loginFragment:   LoginFragment,
    private val errorCode:       Int,
    private val message:         String?
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val defaultErrorCode = LoginFragment.DEFAULT_ERROR_CODE
        val text = message
        val hasMessage = !text.isNullOrEmpty()
        val fragment = loginFragment

        // The message takes precedence, so a non-empty message prevents any retry even when the
        // code is an SSO error.
        if (hasMessage) {
            UiUtils.showMessage(fragment.activity, text!!)
            return
        }

        if (!(errorCode == TLAuthenticationResult.State.sso_error.ordinal)) {
            return
        }

        val session = AccountSession.getInstance(fragment.requireContext())
        // ensureDialog is called before the SSO login request starts.
        fragment.ensureDialog()
        // The stored SSO type (for example "AZURE-AD") names the provider; a retry carries no
        // registration token.
        fragment.getSigninService().loginUserSSO(
            fragment.requireActivity(),
            session.ssoToken ?: "",
            null,
            false,
            LoginCallback2(fragment)
        )
    }
}

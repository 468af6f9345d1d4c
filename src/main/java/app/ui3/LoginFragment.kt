/*
 * Builds the login screen and sends the login request. bindViews reads an error code and message
 * from the arguments, styles the views, prefills the username after an error, and adds one child
 * row per cached account; a row click comes back through onIndexSelected. Text watchers and focus
 * listeners are attached to both fields, and updateSignInState enables sign-in only when both
 * fields pass validation. submitLogin either calls the authentication helper directly, if an error
 * was passed in, or posts a TaskRunnable. The view fields are used with !!, so bindViews must have
 * run before the other methods are called.
 */
package app.ui3

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.emoji2.text.TaskRunnable
import app.service.LoginCallback
import app.service.ServiceFactory
import app.lifecycle.DeferredTask
import app.ui.BaseFragmentActivity
import app.ui4.AccountSession
import app.ui4.Fonts
import app.ui4.IndexSelectionCallback
import app.dialogs.DialogUtils
import app.ui2.ProfileTextRowFragment
import com.talvolia.R
import com.squareup.picasso.Picasso
import com.mivaren.apis.util.auth.TLAuthenticationHelpers
import com.mivaren.apis.util.auth.TLAuthenticationResult
import kotlin.jvm.internal.UiUtils
import kotlinx.coroutines.ContextFlags

open class LoginFragment : BaseFragment(), IndexSelectionCallback {

    /**
     * Set when the arguments carry a non-default error code; submitLogin then takes the
     * direct-login path.
     */
    var showError = false
    @JvmField
    var usernameEditText: EditText? = null
    var passwordEditText: EditText? = null
    var signInButton: Button? = null
    @JvmField
    var scrollView: ScrollView? = null
    var loginTextView: TextView? = null

    /**
     * index is the keyClickId given to the row in bindViews, that is, its position in the
     * cached-account list; the list is copied under the session lock, and an index at or beyond
     * the current size is ignored.
     */
    override fun onIndexSelected(index: Int) {
        val accountSession = AccountSession.getInstance(requireContext())
        val knownAccounts = synchronized(accountSession) {
            ArrayList(accountSession.cachedAccounts)
        }
        if (index < knownAccounts.size) {
            usernameEditText!!.setText(knownAccounts[index])
        }
    }

    public override fun bindViews(factory: ServiceFactory, view: View) {
        // Without arguments nothing is bound, so the view fields stay null and any later !! on
        // them throws.
        val arguments = this.arguments ?: return
        val errorCode = arguments.getInt("KeyErrorCode", DEFAULT_ERROR_CODE)
        val errorMessage = arguments.getString("KeyErrorMessage")
        // A code of DEFAULT_ERROR_CODE (0) means no error; any other value also hides the privacy
        // text and the account picker further down.
        if (errorCode != DEFAULT_ERROR_CODE) {
            showError = true
        }
        val styler = this.styler

        val accountSession = AccountSession.getInstance(requireContext())
        val savedUsername = accountSession.username

        val window = requireActivity().window
        val requireContext = requireContext()
        window.setBackgroundDrawable(
            ContextCompat.getDrawable(requireContext, R.color.silver))

        val latoBoldTypeface = Fonts.loadTypeface(activity, "fonts/Lato-Bold.ttf")
        val latoRegularTypeface = Fonts.loadTypeface(activity, "fonts/Lato-Regular.ttf")

        val logoImageView = view.findViewById<ImageView>(R.id.logo_login)
        Picasso.get().load(this.styler.logoUrl).placeholder(R.drawable.logo).into(logoImageView)

        scrollView = view.findViewById(R.id.scroll_view)
        loginTextView = view.findViewById(R.id.login_text)
        loginTextView!!.typeface = latoBoldTypeface
        loginTextView!!.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))

        usernameEditText = view.findViewById(R.id.username_edit_text)
        usernameEditText!!.typeface = latoRegularTypeface
        usernameEditText!!.clearFocus()
        // The saved username is filled in only after an error, and only when it is non-empty.
        if (errorCode != DEFAULT_ERROR_CODE && !savedUsername.isNullOrEmpty()) {
            usernameEditText!!.setText(savedUsername)
        }
        usernameEditText!!.addTextChangedListener(FieldTextWatcher(this, 0))

        passwordEditText = view.findViewById(R.id.password_edit_text)
        passwordEditText!!.typeface = latoRegularTypeface
        passwordEditText!!.clearFocus()
        passwordEditText!!.addTextChangedListener(FieldTextWatcher(this, 1))

        signInButton = view.findViewById(R.id.sign_in_button)
        signInButton!!.typeface = latoRegularTypeface
        styler.styleButton(signInButton!!, true)
        signInButton!!.setOnClickListener(ButtonClickListener(this, 0))

        val agreeText = view.findViewById<TextView>(R.id.agree_to_privacy_text)
        agreeText.typeface = latoRegularTypeface
        agreeText.setTextColor(ContextCompat.getColor(requireContext(), R.color.dark_gray))
        agreeText.text = UiUtils.linkify(requireContext(), ButtonClickListener(this, 1), ButtonClickListener(this, 2))
        agreeText.movementMethod = LinkMovementMethod.getInstance()
        // A highlight color of 0 is fully transparent, so tapped links show no highlight.
        agreeText.highlightColor = 0
        agreeText.visibility = if (errorCode != DEFAULT_ERROR_CODE || ContextFlags.shouldHidePrivacyText(requireContext())) View.GONE else View.VISIBLE

        val forgotPasswordButton = view.findViewById<Button>(R.id.forgot_password)
        forgotPasswordButton.typeface = latoRegularTypeface
        styler.styleButton(forgotPasswordButton, false)
        forgotPasswordButton.setOnClickListener(ButtonClickListener(this, 3))

        view.findViewById<TextView>(R.id.pick_account_text_view).typeface = latoBoldTypeface
        val pickLayout = view.findViewById<LinearLayout>(R.id.pick_layout)

        // The accounts are copied under the session lock, so the loop below walks a stable
        // snapshot.
        val knownAccounts = synchronized(accountSession) {
            ArrayList(accountSession.cachedAccounts)
        }

        // Example: with two cached accounts and code 0, the loop adds a divider and a row for each
        // account, with click ids 0 and 1.
        if (knownAccounts.isEmpty() || errorCode != DEFAULT_ERROR_CODE) {
            pickLayout.visibility = View.GONE
        } else {
            pickLayout.visibility = View.VISIBLE
            var accountIdx = 0
            while (accountIdx < knownAccounts.size) {
                val dividerFragment = DividerFragment()
                // Each divider is committed before its row, so the list alternates divider and
                // row.
                childFragmentManager.beginTransaction().add(R.id.accounts_list_view, dividerFragment, null).commit()
                val accountName = knownAccounts[accountIdx]
                val rowFragment = ProfileTextRowFragment()
                val rowArgs = Bundle()
                rowArgs.putString("keyText", accountName)
                rowArgs.putInt("keyClickId", accountIdx)
                rowArgs.putInt("keyFontSize", 14)
                rowArgs.putInt("keyIconDrawableId", 0)
                rowFragment.arguments = rowArgs
                childFragmentManager.beginTransaction().add(R.id.accounts_list_view, rowFragment, null).commit()
                // Runs the queued divider and row commits now, before the row's attached flag and
                // listener are set.
                childFragmentManager.executePendingTransactions()
                rowFragment.attached = true
                rowFragment.listener = this
                accountIdx++
            }
        }

        // An SSO error hides the credentials, the forgot-password button and the sign-in button;
        // INVISIBLE keeps the space they take in the layout.
        if (errorCode == TLAuthenticationResult.State.sso_error.ordinal) {
            view.findViewById<LinearLayout>(R.id.credentials_layout).visibility = View.INVISIBLE
            forgotPasswordButton.visibility = View.INVISIBLE
            signInButton!!.visibility = View.INVISIBLE
        }

        // Handling of the error code and message is deferred through postRefresh rather than done
        // during binding.
        postRefresh(DeferredTask(this, errorCode, errorMessage, 2))
        usernameEditText!!.onFocusChangeListener = FocusDelayListener(this, 0)
        passwordEditText!!.onFocusChangeListener = FocusDelayListener(this, 1)

        // Sets the bullets and the button state from the current text, so sign-in stays disabled
        // until both fields pass validation.
        updateSignInState()
    }

    fun getBulletDrawable(): Drawable? {
        val requireContext = requireContext()
        // If the drawable cannot be loaded, null is returned and no bullet is shown.
        val drawableResult = ContextCompat.getDrawable(requireContext, R.drawable.bullet_green) ?: return null
        val bulletSize = resources.getDimension(R.dimen.view_size_10_dip).toInt()
        // setCompoundDrawables draws using the drawable's existing bounds, so a square of the
        // 10-dip dimension is set here.
        drawableResult.setBounds(0, 0, bulletSize, bulletSize)
        return drawableResult
    }

    public fun submitLogin() {
        // The username is trimmed and the password is not, matching the checks in
        // updateSignInState.
        val username = usernameEditText!!.text.toString().trim()
        val password = passwordEditText!!.text.toString()
        // Without a network the error is shown and nothing else happens, not even hiding the
        // keyboard.
        if (!DialogUtils.isNetworkAvailable(activity, false)) {
            DialogUtils.showNetworkError(activity)
            return
        }
        val activity = activity ?: return
        if (activity is BaseFragmentActivity) {
            activity.hideKeyboard()
        }
        // After an error the login goes straight to TLAuthenticationHelpers with a LoginCallback
        // that wraps CallbackAdapter 13; otherwise TaskRunnable 13 is posted.
        if (showError) {
            ensureDialog()

            val signinService = getSigninService()
            val reLoginCallback = CallbackAdapter(13, this)
            val appId = signinService.sessionState.apiKey
            val store = signinService.sessionState
            // cloudArea is read under the session's lock.
            val cloudArea = synchronized(store) {
                store.cloudArea
            }
            val latch = LoginCallback(signinService, username, password, false, reLoginCallback)
            TLAuthenticationHelpers.login(appId, cloudArea, username, password, latch)
            return
        }
        postRefresh(TaskRunnable(this, username, password, 13))
    }

    public fun updateSignInState() {
        val username = usernameEditText!!.text.toString().trim()
        AccountSession.instance
        // The range is inclusive: "ab" (length 2) fails, while "abc" passes up to 350 characters.
        val hasValidUsername = username.length in 3..350
        val hasValidPassword = AccountSession.isValidPassword(passwordEditText!!.text.toString())
        usernameEditText!!.setCompoundDrawables(null, null, if (hasValidUsername) getBulletDrawable() else null, null)
        passwordEditText!!.setCompoundDrawables(null, null, if (hasValidPassword) getBulletDrawable() else null, null)
        signInButton!!.isEnabled = hasValidUsername && hasValidPassword
    }

    override fun getLayoutId(): Int {
        return R.layout.tt_fragment_login
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    companion object {
        /**
         * Zero stands for "no error" in the arguments and in every comparison above.
         */
        const val DEFAULT_ERROR_CODE = 0
    }
}

/*
 * Handles the confirm button of a password reset dialog on the login screen. When the typed email
 * is blank or fails AccountSession.isValidEmail, it shows an error on the field and keeps the
 * dialog open. Otherwise it closes the dialog, shows the fragment's progress dialog and asks
 * TLAuthenticationHelpers to send the reset mail, using the session's API key and cloud area. The
 * result reaches a MultiCallback with action 5.
 */
package app.ui3;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.talvolia.R;
import com.mivaren.apis.util.auth.TLAuthenticationHelpers;

import androidx.appcompat.app.AlertDialog;
import app.service.AuthCallbackAdapter;
import app.service.SigninService;
import app.ui4.AccountSession;

public final class PasswordResetClickListener implements View.OnClickListener {
    public final LoginFragment fragment;
    public final EditText emailField;
    public final AlertDialog dialog;
    public final Activity activity;

    public PasswordResetClickListener(Activity activity, EditText emailField, AlertDialog dialog, LoginFragment fragment) {
        this.fragment = fragment;
        this.emailField = emailField;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        LoginFragment loginFragment = this.fragment;
        EditText editText = this.emailField;
        // The input is trimmed first, so an entry of only spaces counts as blank and surrounding
        // spaces never reach the server.
        String email = editText.getText().toString().trim();
        int defaultErrorCode = LoginFragment.DEFAULT_ERROR_CODE;
        if (email.isEmpty()) {
            editText.setError(loginFragment.getResources().getString(R.string.can_not_be_blank));
            return;
        }
        if (!AccountSession.isValidEmail(email)) {
            String errorMessage = loginFragment.getResources().getString(R.string.invalid_email);
            editText.setError(errorMessage);
            return;
        }
        // The dialog is dismissed only after both checks pass, so an error set on the field stays
        // visible in the open dialog.
        this.dialog.dismiss();
        loginFragment.ensureDialog();
        SigninService signinService = loginFragment.getPreferenceService();
        MultiCallback callback = new MultiCallback(this.fragment, this.activity, email, 5);
        TLAuthenticationHelpers.sendPasswordReset(signinService.sessionState.getApiKey(), signinService.sessionState.getCloudArea(), email, new AuthCallbackAdapter(callback));
    }
}

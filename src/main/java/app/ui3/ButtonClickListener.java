package app.ui3;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.talvolia.R;

import app.dialogs.DialogUtils;
import app.service.ThemeStyler;

/**
 * The login screen's buttons and links, chosen by kind: 0 signs in, 1 opens the terms of use, 2
 * opens the privacy policy and any other kind asks for the e-mail to send a password reset to.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final LoginFragment fragment;
    public final int kind;

    public ButtonClickListener(LoginFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        LoginFragment fragment = this.fragment;
        FragmentActivity activity = fragment.getActivity();
        // Clicks arriving after the fragment lost its activity are dropped.
        if (activity == null) {
            return;
        }
        switch (kind) {
            case 0:
                fragment.submitLogin();
                return;
            case 1: {
                ThemeStyler styler = fragment.getStyler();
                kotlin.jvm.internal.i_2.s(activity, styler.termsOfServiceUrl);
                return;
            }
            case 2: {
                ThemeStyler styler = fragment.getStyler();
                kotlin.jvm.internal.i_2.s(activity, styler.privacyPolicyUrl);
                return;
            }
            default: {
                // The e-mail field starts with what was typed as the username.
                EditText emailField = new EditText(activity);
                emailField.setHint(R.string.email);
                emailField.setText(fragment.usernameEditText.getText().toString().trim());
                AlertDialog dialog = DialogUtils.createInputDialog(activity, emailField,
                        fragment.getString(R.string.password_reset), null, null);
                dialog.show();
                // Set after show so OK no longer closes the dialog by itself: the listener keeps it
                // open while the e-mail is blank or invalid.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                        new PasswordResetClickListener(activity, emailField, dialog, fragment));
                return;
            }
        }
    }
}

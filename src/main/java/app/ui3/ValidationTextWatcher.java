/*
 * Text watcher for the signup form, whose mode picks the field. Modes 0 to 2 check first name,
 * last name and email, show a green bullet at the field's end when valid and then refresh the
 * signup button; modes 3 and 4 only refresh the password indicators, and other modes do nothing.
 * It reads the owner's field, not the Editable it is handed.
 */
package app.ui3;

import android.text.Editable;
import android.text.TextWatcher;

import app.ui4.AccountSession;

public final class ValidationTextWatcher implements TextWatcher {

    public final int mode;

    public final SignupFragment owner;

    @Override
    public final void afterTextChanged(Editable editable) {
        boolean valid = false;
        switch (mode) {
            case 0:
                String firstName = owner.firstNameEdit.getText().toString().trim();
                if (firstName != null) {
                    int length = firstName.trim().length();
                    // Both name rules count trimmed characters from 2 to 256 inclusive: " Al "
                    // trims to length 2 and passes, "A" fails.
                    valid = length >= 2 && length <= 256;
                }

                // setCompoundDrawables uses the drawable's existing bounds, so the green bullet
                // must already have them set; null clears the end slot.
                owner.firstNameEdit.setCompoundDrawables(
                        null,
                        null,
                        valid ? owner.getGreenBulletDrawable() : null,
                        null
                );
                owner.updateSignupButton();
                break;
            case 1:
                String lastName = owner.lastNameEdit.getText().toString().trim();
                if (lastName != null) {
                    int length = lastName.trim().length();
                    valid = length >= 2 && length <= 256;
                }

                owner.lastNameEdit.setCompoundDrawables(
                        null,
                        null,
                        valid ? owner.getGreenBulletDrawable() : null,
                        null
                );
                owner.updateSignupButton();
                break;
            case 2:
                String email = owner.emailEdit.getText().toString().trim();
                // AccountSession.isValidEmail decides the email rule alone; no length check is
                // applied here.
                valid = AccountSession.isValidEmail(email);
                owner.emailEdit.setCompoundDrawables(
                        null,
                        null,
                        valid ? owner.getGreenBulletDrawable() : null,
                        null
                );
                owner.updateSignupButton();
                break;
            case 3:
                owner.updatePasswordIndicators();
                break;
            case 4:
                owner.updatePasswordIndicators();
                break;
        }
    }

    public ValidationTextWatcher(SignupFragment fragment, int type) {
        mode = type;
        this.owner = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}

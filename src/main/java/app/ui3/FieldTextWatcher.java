/*
 * Re-evaluates the LoginFragment's sign-in state after every edit of a watched field. The kind is
 * stored, but every value takes the same branch, and the before and during callbacks do nothing.
 */
package app.ui3;

import android.text.Editable;
import android.text.TextWatcher;

public final class FieldTextWatcher implements TextWatcher {

    public final int kind;
    public final LoginFragment target;

    public FieldTextWatcher(LoginFragment target, int kind) {
        this.kind = kind; this.target = target;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        switch (kind) {
            case 0:
            default:
                target.updateSignInState();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}

/*
 * Refreshes the account form's indicators after each edit. With kind 1 it first empties the
 * confirm field whenever the confirm text no longer equals the password text, e.g. password "abc1"
 * and confirm "abc" leaves confirm "".
 */
package app.ui3;

import android.text.Editable;
import android.text.TextWatcher;

public final class FieldTextWatcher2 implements TextWatcher {
    public final int kind;
    public final AccountEditFragment host;

    public FieldTextWatcher2(AccountEditFragment host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Not used
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Not used
    }

    @Override
    public void afterTextChanged(Editable editable) {
        switch (kind) {
            case 1 -> {
                if (!host.passwordField.getText().toString().equals(host.confirmField.getText().toString())) {
                    host.confirmField.setText("");
                }
                host.updateIndicators();
            }
            default -> host.updateIndicators();
        }
    }
}

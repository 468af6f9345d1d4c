/*
 * Keeps a hint text in the account form's two password fields while both are blank and refreshes
 * the form's indicators after every focus change. Kind 0 empties both fields when the view gains
 * focus while they differ or the password still holds the hint, and otherwise refills the hint if
 * both are empty. Any other kind only refills the hint, and only once focus has left and both
 * fields are empty.
 */
package app.ui3;

import android.view.View;

public final class HintFocusListener implements View.OnFocusChangeListener {
    public final int kind;
    public final AccountEditFragment form;
    public final String hint;

    public HintFocusListener(AccountEditFragment form, String hint, int kind) {
        this.kind = kind;
        this.form = form;
        this.hint = hint;
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        switch (kind) {
            // Arrow-case order does not matter: kind 0 always takes its own case even though
            // default is written first.
            default -> {
                if(!view.hasFocus() && form.passwordField.getText().toString().isEmpty() && form.confirmField.getText().toString().isEmpty()){
                    form.passwordField.setText(hint);
                    form.confirmField.setText(hint);
                }
                form.updateIndicators();
            }
            case 0 -> {
                if (view.hasFocus() && (!form.passwordField.getText().toString().equals(form.confirmField.getText().toString())
                        || form.passwordField.getText().toString().equals(hint))) {

                    form.passwordField.setText("");
                    form.confirmField.setText("");

                } else if (form.passwordField.getText().toString().isEmpty() && form.confirmField.getText().toString().isEmpty()) {
                    //User has not changed the passwords
                    form.passwordField.setText(hint);
                    form.confirmField.setText(hint);
                }
                form.updateIndicators();
            }
        }

    }
}

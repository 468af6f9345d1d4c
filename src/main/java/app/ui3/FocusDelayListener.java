/*
 * When a watched field gains focus, posts a SettingsActionRunnable of kind 0 to the login scroll
 * view after 250 ms. Losing focus does nothing.
 */
package app.ui3;

import android.view.View;

public final class FocusDelayListener implements View.OnFocusChangeListener {
    public final int kind;
    public final LoginFragment host;

    public FocusDelayListener(LoginFragment host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        LoginFragment self = host;
        // Both kinds post the same runnable with the same delay.
        if (kind == 0) {
            if (hasFocus) {
                self.scrollView.postDelayed(new SettingsActionRunnable(self, 0), 250L);
            }
        } else {
            if (hasFocus) {
                self.scrollView.postDelayed(new SettingsActionRunnable(self, 0), 250L);
            }
        }
    }
}

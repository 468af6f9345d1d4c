/*
 * Turns a tap on one of the welcome screen's sign-up buttons into a request to the hosting
 * activity to show the matching screen. The int type picks the option. The owner fragment supplies
 * the listener, which is read at click time rather than at construction.
 */
package app.ui3;

import android.view.View;

import com.talvolia.activities.SignUpOrLoginActivity;

public final class AuthOptionClickListener implements View.OnClickListener {
    public final int type;
    public final WelcomeFragment owner;

    @Override
    public final void onClick(View v) {
        int type = this.type;
        WelcomeFragment owner = this.owner;
        WelcomeListener listener;
        // Mapping: 0 is register, 1 is anonymous, 2 is device, and any other value, negative ones
        // included, falls to Microsoft; the login option is never chosen here.
        switch (type) {
            case 0:
                listener = owner.listener;
                // A null listener makes the tap a no-op; a non-null one must be a
                // SignUpOrLoginActivity, or the cast throws.
                if (listener != null) {
                    ((SignUpOrLoginActivity)listener).showScreen(SignUpOption._register_);
                }
                return;
            case 1:
                listener = owner.listener;
                if (listener != null) {
                    ((SignUpOrLoginActivity)listener).showScreen(SignUpOption._anonymous_);
                }
                return;
            case 2:
                listener = owner.listener;
                if (listener != null) {
                    ((SignUpOrLoginActivity)listener).showScreen(SignUpOption._device);
                }
                return;
            default:
                listener = owner.listener;
                if (listener != null) {
                    ((SignUpOrLoginActivity)listener).showScreen(SignUpOption._microsoft_);
                }
        }
    }

    public AuthOptionClickListener(WelcomeFragment owner, int type) {
        this.type = type;
        this.owner = owner;
    }
}

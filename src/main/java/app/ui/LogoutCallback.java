/*
 * Handles the result of a logout started from a deep link. Each kind logs the outcome, and on
 * failure finishes the activity with "Logout failed". On success, kind 0 finishes with a success
 * message, while any other kind goes on to tryLogin with the activity's identity.
 */
package app.ui;

import app.lifecycle.BooleanCallback;

import com.talvolia.activities.DeepLinkActivity;
import com.mivaren.apis.util.TLDiag;

public final class LogoutCallback implements BooleanCallback {
    public final int kind;
    public final DeepLinkActivity activity;

    public LogoutCallback(final DeepLinkActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onResult(final boolean completed) {
        switch (this.kind) {
            case 0: {
                final DeepLinkActivity activity = this.activity;
                activity.getClass();
                // Logs ERROR when the logout did not complete and SUCCESS otherwise.
                TLDiag.d("DeepLinkActivity", "Deep Link: logged out -> " + (!completed ? "ERROR" : "SUCCESS"));

                if (completed) {
                    activity.finishWithMessage("Logout success", true);
                } else {
                    activity.finishWithMessage("Logout failed", false);
                }
                return;
            }
            default: {
                final DeepLinkActivity activity = this.activity;
                activity.getClass();
                TLDiag.d("DeepLinkActivity", "Deep Link: logged out -> " + (!completed ? "ERROR" : "SUCCESS"));

                if (completed) {
                    // A login is attempted only after the logout completed.
                    activity.tryLogin(activity.identity);
                } else {
                    activity.finishWithMessage("Logout failed", false);
                }
            }
        }
    }
}

/*
 * Reports the outcome of a password reset request on the LoginFragment held by the MultiCallback.
 * Its dialog is dismissed first. A message dialog titled password_reset then shows the sent text
 * for kind 0 or the failure text for any other kind.
 */
package app.ui3;

import android.app.Activity;

import com.talvolia.R;
import app.dialogs.DialogUtils;

public final class PasswordResetRunnable implements Runnable {

    public final int kind;
    public final MultiCallback owner;
    public final Activity activity;
    public final String message;

    public PasswordResetRunnable(MultiCallback owner, Activity activity, String message, int kind) {
        this.kind = kind; this.owner = owner; this.activity = activity; this.message = message;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                LoginFragment fragment = (LoginFragment)owner.host;
                fragment.dismissDialog();
                DialogUtils.showMessageDialog(activity,
                        fragment.getResources().getString(R.string.password_reset),
                        fragment.getResources().getString(R.string.password_reset_req_sent) + message,
                        null);
                break;
            }
            default: {
                LoginFragment fragment = (LoginFragment)owner.host;
                fragment.dismissDialog();
                DialogUtils.showMessageDialog(activity,
                        fragment.getResources().getString(R.string.password_reset),
                        fragment.getResources().getString(R.string.failed_to_send_pswd_reset_req) + message,
                        null);
                break;
            }
        }
    }
}

/*
 * Shows the result of sending an alert from StatusActivity as a dialog. The parent MultiCallback's
 * target must be a ConfirmDialogListener whose activity is the StatusActivity. That activity
 * supplies the context and strings, and the chosen DialogClickListener receives this runnable.
 */
package app.ui;

import android.content.Context;

import com.talvolia.R;
import com.talvolia.activities.StatusActivity;

import app.dialogs.DialogUtils;

public final class StatusAlertRunnable implements Runnable {

    public final int kind;
    public final MultiCallback parent;

    @Override
    public final void run() {
        // Kind 0 shows the sent alert, titled with the listener's argument string. Every other kind
        // shows the error alert. DialogClickListener kinds 6 and 7 keep the two apart.
        switch (this.kind) {
            case 0: {
                // The listener's argument is cast to String and shown as the title, with the
                // alert_sent text as the message.
                final ConfirmDialogListener listener = (ConfirmDialogListener) this.parent.target;
                final Context context = (StatusActivity) listener.activity;

                DialogUtils.showDialog(context, (String) listener.argument, context.getResources().getString(R.string.alert_sent), new DialogClickListener(6, this));
                break;
            }
            default: {
                final Context context2 = (StatusActivity) ((ConfirmDialogListener) this.parent.target).activity;

                // The title is the generic error string and the message is alert_sent_error, read
                // through a second cast of the same activity.
                DialogUtils.showDialog(context2, context2.getResources().getString(R.string.error), ((StatusActivity) ((ConfirmDialogListener) this.parent.target).activity).getResources().getString(R.string.alert_sent_error), new DialogClickListener(7, this));
                break;
            }
        }
    }

    public StatusAlertRunnable(final int kind, final MultiCallback parent) {
        this.kind = kind;
        this.parent = parent;
    }
}

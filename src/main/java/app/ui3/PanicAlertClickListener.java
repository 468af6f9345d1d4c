/*
 * Confirming the dialog starts the alert through TLFleetManager, with this object as the callback
 * wrapped in an OrganizationCallback built from the score fragment's credential service. The
 * answer comes back to onSuccess or onError2, and each posts a dialog onto the fragment's UI
 * thread.
 */
package app.ui3;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.talvolia.R;
import com.mivaren.apis.TLFleetManager;
import com.mivaren.apis.util.TLDiag;

import app.dialogs.DialogUtils;
import app.service.ActionCallback;
import app.service.OrganizationCallback;

/**
 * Confirm button of the score screen's panic alert dialog: sends the "PANIC" alert, then tells the
 * user whether it went out, as the status screen does.
 */
public final class PanicAlertClickListener implements DialogInterface.OnClickListener, ActionCallback {
    public final ScoreClickListener owner;
    /**
     * Title of the success dialog only; the failure dialog uses the error string instead.
     */
    public final String title;

    public PanicAlertClickListener(ScoreClickListener owner, String title) {
        this.owner = owner;
        this.title = title;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TLDiag.i("OrganizationService", "Send Alert...");
        // Which button was pressed is not checked.
        TLFleetManager.SendAlert("PANIC", "PANIC",
                new OrganizationCallback(owner.fragment.getCredentialService(), this, 0));
    }

    @Override
    public final void onSuccess() {
        ScoreFragment fragment = owner.fragment;
        // Posted through runOnUi, and skipped if the fragment has lost its activity by then.
        fragment.runOnUi(() -> {
            FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                DialogUtils.showDialog(activity, title, activity.getString(R.string.alert_sent), null);
            }
        });
    }

    @Override
    public final void onError2(String message) {
        ScoreFragment fragment = owner.fragment;
        fragment.runOnUi(() -> {
            FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                // The message passed in is not shown; the user sees the fixed error text.
                DialogUtils.showDialog(activity, activity.getString(R.string.error),
                        activity.getString(R.string.alert_sent_error), null);
            }
        });
    }
}

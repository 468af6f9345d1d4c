package app.messages;

import androidx.appcompat.app.AlertDialog;

import com.talvolia.R;
import com.talvolia.messaging.ui.activity.MessagesListActivity;

import app.service.ActionCallback;

/**
 * The end of "delete this conversation" on the conversation screen (DialogClickListener 9, through
 * MultiTypeHandler 16): once it is destroyed or left the screen closes; otherwise an error is shown.
 */
public final class MessagesListCallback implements ActionCallback {
    public final MessagesListActivity activity;

    public MessagesListCallback(MessagesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.dismissProgressDialog();
        if (!activity.isFinishing()) {
            activity.onBackPressed();
        }
    }

    @Override
    public void onError2(String message) {
        activity.dismissProgressDialog();
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.error)
                .setMessage(R.string.something_went_wrong)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}

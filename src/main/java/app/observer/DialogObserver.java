package app.observer;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.talvolia.messaging.ui.activity.MessagesListActivity;

import app.content.DialogEntity;
import app.ui3.HeaderFragment;

/**
 * Keeps the conversation screen's header in step with its dialog: the title is the conversation's
 * name (its members' names when it has none).
 */
public final class DialogObserver implements Observer<DialogEntity> {
    public final MessagesListActivity activity;

    public DialogObserver(MessagesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(DialogEntity dialog) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("TTFragmentActivityHeaderTag");
        if (!(fragment instanceof HeaderFragment) || ((HeaderFragment) fragment).headerText == null) {
            return;
        }
        ((HeaderFragment) fragment).headerText.setText(dialog == null ? "" : dialog.getDialogName());
    }
}

package app.ui3;

import android.app.Activity;
import android.view.View;

import com.talvolia.R;

/**
 * Shows a sign-in or workspace message in the workspace dialog (kind 0, the only kind): the
 * spinner gives way to the workspace panel with the message under it. level is the error code the
 * message came with.
 */
public final class ShowMessageRunnable implements Runnable {
    public final SelectWorkspaceDialogFragment fragment;
    public final int level;
    public final String message;
    public final Activity activity;
    public final int kind;

    public ShowMessageRunnable(SelectWorkspaceDialogFragment fragment, int level, String message, Activity activity, int kind) {
        this.fragment = fragment;
        this.level = level;
        this.message = message;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // The dialog's views exist only once its dialog was built.
        if (fragment.errorTextView == null || activity.isFinishing()) {
            return;
        }
        fragment.titleView.setText(R.string.error);
        fragment.loadingLayout.setVisibility(View.GONE);
        fragment.workspaceLayout.setVisibility(View.VISIBLE);
        fragment.errorTextView.setText(message != null ? message : activity.getString(R.string.something_went_wrong));
        fragment.errorTextView.setVisibility(View.VISIBLE);
    }
}

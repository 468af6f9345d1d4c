/*
 * Holds the settings screen, its progress dialog, a reload flag and a NotificationMode for
 * LaunchResultRunnable, which receives this listener as its first argument.
 */
package app.ui;

import com.talvolia.activities.SettingsActivity;
import com.mivaren.apis.listeners.TLCompletionListener;

import app.controls.LoadingDialog;
import app.ui4.NotificationMode;

/**
 * Passes a TLKit completion result to the settings screen. Both outcomes post a
 * LaunchResultRunnable through runOnUiThreadIfResumed, with mode 0 for success and 1 for
 * failure.
 */
public final class SettingsCompletionListener implements TLCompletionListener {
    public final SettingsActivity activity;
    public final LoadingDialog progress;
    public final boolean reloadOnSuccess;
    public final NotificationMode listener;

    public SettingsCompletionListener(SettingsActivity activity, LoadingDialog progress, boolean reloadOnSuccess, NotificationMode listener) {
        this.activity = activity;
        this.progress = progress;
        this.reloadOnSuccess = reloadOnSuccess;
        this.listener = listener;
    }

    @Override
    public final void OnFail(int statusCode, String message) {
        Runnable failRunnable = new LaunchResultRunnable(this, 1);
        this.activity.runOnUiThreadIfResumed(failRunnable);
    }

    @Override
    public final void OnSuccess() {
        Runnable successRunnable = new LaunchResultRunnable(this, 0);
        this.activity.runOnUiThreadIfResumed(successRunnable);
    }
}

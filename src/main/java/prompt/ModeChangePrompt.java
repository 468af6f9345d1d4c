package prompt;

import android.content.Context;
import android.content.DialogInterface;

import com.talvolia.R;
import com.talvolia.activities.SettingsActivity;

import app.dialogs.DialogUtils;
import app.ui4.NotificationMode;

/**
 * Runs on the settings screen's UI thread when the drive-monitoring toggle asks for a forced
 * mode. The user confirms the switch to that mode, or cancels and the toggle goes back to where
 * it was before the tap.
 */
public final class ModeChangePrompt implements Runnable {
    public final SettingsActivity activity;
    public final Context context;
    /** True when the tap turned monitoring off. */
    public final boolean disable;
    public final NotificationMode mode;

    public ModeChangePrompt(SettingsActivity activity, Context context, boolean disable, NotificationMode mode) {
        this.activity = activity;
        this.context = context;
        this.disable = disable;
        this.mode = mode;
    }

    @Override
    public final void run() {
        String title = context.getString(R.string.please_confirm);
        String message = disable
                ? context.getString(R.string.do_you_want_to_stop_monitoring)
                : context.getString(R.string.do_you_want_switch_monitoring, context.getString(R.string.automatic));
        DialogUtils.showConfirmDialog(activity, title, message,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SettingsActivity.switchMonitorMode(activity, mode);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (activity.monitorDriveItem != null) {
                            activity.monitorDriveItem.updateToggle(disable);
                        }
                    }
                });
    }
}

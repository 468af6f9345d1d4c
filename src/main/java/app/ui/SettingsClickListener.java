package app.ui;

import android.content.DialogInterface;

import com.talvolia.activities.SettingsActivity;

/**
 * Only type 0 acts. It casts owner.receiver to SettingsMenuBuilder and posts action 0 to that builder's
 * settings activity. Other types ignore the click.
 */
public final class SettingsClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final androidx.activity.e_2 owner;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.type) {
            case 0:
                SettingsMenuBuilder builder = (SettingsMenuBuilder) this.owner.receiver;
                SettingsActivity activity = builder.activity;
                int value = SettingsActivity.DEFAULT_VALUE;
                SettingsActionRunnable runnable = new SettingsActionRunnable(activity, 0);
                activity.runOnUiThreadIfResumed(runnable);
                break;
            default:
        }
    }

    public SettingsClickListener(androidx.activity.e_2 owner, int type) {
        this.type = type;
        this.owner = owner;
    }
}

package app.holders;

import android.app.Activity;

/**
 * Holds the activity that a dialog or click listener closes when it is done.
 */
public final class ActivityHolder {
    public static final int DEFAULT_VALUE = 0;

    public final Activity activity;

    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }
}

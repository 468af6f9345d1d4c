/*
 * Dialog cancel listener whose behaviour depends on an integer kind. Kinds 0, 1 and 2 each report
 * time 0 with flag true to a TimeMillisCallback payload, when one is set. Any other kind treats
 * the payload as an ActivityHolder and finishes its activity.
 */
package app.ui4;

import android.content.DialogInterface;

import app.holders.ActivityHolder;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    /**
     * Chooses the branch in onCancel. The payload's type must match the branch, or the cast throws
     * ClassCastException.
     */
    public final int kind;
    public final Object payload;


    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {

        int i = this.kind;
        Object obj = this.payload;
        switch (i) {
            case 0:
                TimeMillisCallback timeMillisCallback = (TimeMillisCallback) obj;
                if (timeMillisCallback != null) {
                    timeMillisCallback.setTimeMillis(0L, true);
                    break;
                }
                break;
            case 1:
                TimeMillisCallback timeMillisCallback2 = (TimeMillisCallback) obj;
                if (timeMillisCallback2 != null) {
                    timeMillisCallback2.setTimeMillis(0L, true);
                    break;
                }
                break;
            case 2:
                TimeMillisCallback timeMillisCallback3 = (TimeMillisCallback) obj;
                if (timeMillisCallback3 != null) {
                    timeMillisCallback3.setTimeMillis(0L, true);
                    break;
                }
                break;
            default:
                // In this branch the payload must be a non-null ActivityHolder; a null payload
                // throws NullPointerException when its activity is read.
                ActivityHolder activityHolder = (ActivityHolder) obj;
                int count = ActivityHolder.DEFAULT_VALUE;
                activityHolder.activity.finish();
                break;
        }
    }

    public DialogCancelListener(int i, Object obj) {
        this.kind = i;
        this.payload = obj;
    }
}

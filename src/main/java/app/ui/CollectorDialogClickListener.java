/*
 * Handles the buttons of a CollectorActivity dialog. Kind 0 drops the pending trip id at once. Any
 * other kind tags that trip as "WATER" and leaves the clearing to CompletionCallback kind 0, which
 * sets tripId to null on success and on failure alike.
 */
package app.ui;

import android.content.DialogInterface;

import com.talvolia.activities.CollectorActivity;
import com.mivaren.apis.TLActivityManager;

public final class CollectorDialogClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final CollectorActivity activity;

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        switch (this.kind) {
            case 0: {
                this.activity.tripId = null;
                break;
            }
            default: {
                TLActivityManager.TagTrip(this.activity.tripId, "WATER", new CompletionCallback(0, this));
                break;
            }
        }
    }

    public CollectorDialogClickListener(final CollectorActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}

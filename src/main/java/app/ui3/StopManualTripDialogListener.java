/*
 * Handles a button press in a confirmation dialog about a manual trip. Only kind 0 acts, stopping
 * the trip held by the deferred action's payload. Any other kind ignores the press, and the
 * pressed button itself is never read.
 */
package app.ui3;

import android.content.DialogInterface;
import android.view.View;

import app.controls.ReportClickListener;

import com.mivaren.apis.TLActivityManager;

public final class StopManualTripDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final DeferredAction holder;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch(kind) {
            case 0:
                DeferredAction action = this.holder;
                // Stops the manual trip, clears its manual monitoring flag and hides the button.
                TLActivityManager.StopManualTrip(((ReportClickListener)action.payload).tripViews.trip.getId());
                ((ReportClickListener)action.payload).tripViews.trip.setManualMonitoring(false);
                ((ReportClickListener)action.payload).button.setVisibility(View.GONE);
            default:
        }
    }

    public StopManualTripDialogListener(DeferredAction holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }
}

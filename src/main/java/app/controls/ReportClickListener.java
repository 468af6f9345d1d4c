package app.controls;

import android.view.View;
import android.widget.Button;

import app.ui.BaseFragmentActivity;
import app.ui3.DeferredAction;
import app.ui3.TripCardAdapter;
import app.ui3.TripDetailViews;

/**
 * The stop-monitoring button of a manually monitored trip card. A tap asks for confirmation
 * (DeferredAction 11); the confirm button (StopManualTripDialogListener 0) stops the trip and hides
 * this button.
 */
public final class ReportClickListener implements View.OnClickListener {
    public final TripCardAdapter adapter;
    public final BaseFragmentActivity host;
    public final TripDetailViews tripViews;
    public final Button button;

    public ReportClickListener(TripCardAdapter adapter, BaseFragmentActivity host, TripDetailViews tripViews, Button button) {
        this.adapter = adapter;
        this.host = host;
        this.tripViews = tripViews;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        host.runOnUiThreadIfResumed(new DeferredAction(11, this));
    }
}

package app.handlers;

import android.view.View;

import app.ui.BaseFragmentActivity;
import app.ui3.DeferredAction;

/**
 * Click on "stop monitoring": the confirmation dialog (DeferredAction kind 11) opens on the host's
 * UI thread.
 */
public final class ReportClickListener implements View.OnClickListener {
    public final BaseFragmentActivity host;

    public ReportClickListener(BaseFragmentActivity host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        host.runOnUiThread(new DeferredAction(11, this));
    }
}

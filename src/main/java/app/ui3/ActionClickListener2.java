/*
 * Forwards a click on a schedule row to the owning fragment's listener, along with the row's
 * position. Kind 0 reports a selection, and any other kind reports a state change.
 */
package app.ui3;

import android.view.View;

import app.ui4.StatusListener2;

public final class ActionClickListener2 implements View.OnClickListener {
    public final int kind;
    public final ScheduleRowFragment owner;
    public final int position;

    @Override
    public final void onClick(View v) {
        StatusListener2 listener;
        switch (this.kind) {
            case 0:
                listener = this.owner.listener;
                // The owner's listener is read when the click happens, so a listener set or
                // cleared later still applies. If none is set, the click is ignored.
                if (listener != null) {
                    listener.onSelected(this.position);
                }
                return;
            default:
                listener = this.owner.listener;
                if (listener != null) {
                    listener.onStateChanged(this.position);
                }
                return;
        }
    }

    public ActionClickListener2(ScheduleRowFragment owner, int position, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.position = position;
    }
}

/*
 * Turns a click into a call on the owning TeamScoreFragment's StatusListener2 and passes the
 * stored position. Kind 0 calls onSelected, and any other kind calls onStateChanged.
 */
package app.ui3;

import android.view.View;

import app.ui4.StatusListener2;

public final class ArrowClickListener implements View.OnClickListener {

    public final int kind;
    public final TeamScoreFragment owner;
    public final int position;

    public ArrowClickListener(TeamScoreFragment owner,
                              int position, int kind) {
        this.kind = kind; this.owner = owner; this.position = position;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: {
                // The listener is read from the owner at click time, so it reflects the latest
                // onAttach; when it is null the click does nothing.
                StatusListener2 listener = owner.listener;
                if (listener != null) {
                    listener.onSelected(position);
                }
                break;
            }
            default: {
                StatusListener2 listener = owner.listener;
                if (listener != null) {
                    listener.onStateChanged(position);
                }
                break;
            }
        }
    }
}

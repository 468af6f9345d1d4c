/*
 * Sends a view click to the index-selection callback held by a row fragment. The kind picks the
 * fragment class that owner is cast to. The listener is read at click time, not when the handler
 * is built.
 */
package app.ui3;

import android.view.View;

import app.ui4.IndexSelectionCallback;

/**
 * Kinds 0 and 1 pass position to the owning row fragment's listener. Any other kind does nothing.
 */
public final class ClickHandler implements View.OnClickListener {
    public final Object owner;
    public final int position;
    public final int kind;

    public ClickHandler(int position, int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                // With kind 0, owner must be a TextRowFragment; any other owner type throws
                // ClassCastException at this cast.
                TextRowFragment notes = (TextRowFragment) owner;
                IndexSelectionCallback secondIntent = notes.listener;
                // A fragment whose listener is unset or cleared drops the click silently instead
                // of failing.
                if (secondIntent == null) {
                    break;
                }
                secondIntent.onIndexSelected(position);
                break;
            }
            case 1: {
                WeeklyScoreRowFragment callback = (WeeklyScoreRowFragment) owner;
                IndexSelectionCallback activityResult = callback.listener;
                if (activityResult == null) {
                    break;
                }
                activityResult.onIndexSelected(position);
                break;
            }
        }
    }
}

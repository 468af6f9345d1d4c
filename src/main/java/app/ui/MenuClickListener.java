/*
 * Popup menu click handler with three modes chosen by kind. Kinds 0 and 1 use the clicked item's
 * id as an index into the String array given to the CollectorActivity constructor, write that
 * entry into movementItem or positionItem, and call refreshDelayed. Kind 2 compares the item title
 * with the current selection and reports it to the callback only when it differs.
 */
package app.ui;

import android.view.MenuItem;
import android.widget.PopupMenu;

import app.ui4.StringResultCallback;

import com.talvolia.activities.CollectorActivity;

import java.io.Serializable;

public final class MenuClickListener implements PopupMenu.OnMenuItemClickListener {
    public final int kind;
    public final Object target;
    public final Serializable payload;

    public MenuClickListener(final CollectorActivity activity, final String[] items, int kind) {
        this.kind = kind;
        this.target = activity;
        this.payload = items;
    }

    public MenuClickListener(final String selected, final StringResultCallback callback) {
        // This constructor always produces kind 2, the title-comparison mode.
        this.kind = 2;
        this.payload = selected;
        this.target = callback;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (this.kind) {
            case 0: {
                // Item ids must be 0-based positions in items; an id past the end throws
                // ArrayIndexOutOfBoundsException. Example: id 2 with items {a, b, c} stores c.
                final int index = item.getItemId();
                final CollectorActivity activity = (CollectorActivity) this.target;
                activity.movementItem.setValue(((String[]) this.payload)[index]);
                activity.refreshDelayed();
                return true;
            }
            case 1: {
                final int index = item.getItemId();
                final CollectorActivity activity = (CollectorActivity) this.target;
                activity.positionItem.setValue(((String[]) this.payload)[index]);
                activity.refreshDelayed();
                return true;
            }
            default: {
                final String chosen = item.getTitle().toString();
                // Picking the current value again is ignored, so the callback fires only on a
                // change; the click still counts as handled.
                if (!((String) this.payload).equals(chosen)) {
                    final StringResultCallback listener = (StringResultCallback) this.target;
                    if (listener != null) {
                        listener.onStringResult(chosen);
                    }
                }
                return true;
            }
        }
    }
}

/*
 * Popup-menu listener that turns a click into a boolean: true when the item title equals
 * expectedTitle, false otherwise. It calls the callback only when that value differs from the
 * checked state stored at construction.
 */
package app.ui4;

import android.view.MenuItem;
import android.widget.PopupMenu;

public final class MenuItemToggleListener implements PopupMenu.OnMenuItemClickListener {
    public final CheckedCallback callback;
    public final boolean checked;
    public final String expectedTitle;

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {

        boolean z = false;
        if (menuItem.getTitle().toString().equals(this.expectedTitle)) {
            z = true;
        }
        if (this.checked != z) {
            CheckedCallback checkedCallback = this.callback;
            if (checkedCallback != null) {
                checkedCallback.onChecked(z);
            }
        }
        // Returns true even when nothing changed, so every click counts as handled.
        return true;
    }

    public MenuItemToggleListener(String str, boolean z, CheckedCallback checkedCallback) {
        this.expectedTitle = str;
        this.checked = z;
        this.callback = checkedCallback;
    }
}

/*
 * Shows an end icon on the job list's search field only while that field has focus.
 */
package app.ui3;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;

public final class FocusClearListener implements View.OnFocusChangeListener {

    public final JobListFragment owner;
    public final Drawable icon;
    public final EditText editText;

    public FocusClearListener(JobListFragment owner,
                              Drawable icon, EditText editText) {
        this.owner = owner; this.icon = icon; this.editText = editText;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        v.toString();
        Drawable drawable = hasFocus ? icon : null;
        owner.searchLayout.setEndIconDrawable(drawable);
        // When the field loses focus, the list scrolls smoothly over 200 ms to put position 1 at
        // the top, and the search text is cleared by setting null.
        if (!hasFocus) {
            owner.jobListView.smoothScrollToPositionFromTop(1, 0, 200);
            editText.setText((CharSequence)null);
        }
    }
}

/*
 * Flips a toggle row's button on click, restyles it and reports the new state together with the
 * row's click id.
 */
package app.ui3;

import android.view.View;
import android.widget.ImageButton;

import app.service.ThemeStyler;
import app.ui4.ValueChangeListener;

public final class ToggleClickListener implements View.OnClickListener
{
    public final ToggleRowFragment fragment;
    public final ThemeStyler helper;
    public final int position;

    public ToggleClickListener(ToggleRowFragment fragment, ThemeStyler helper, int position)
    {
        this.fragment = fragment;
        this.helper = helper;
        this.position = position;
    }

    @Override
    public final void onClick(View view)
    {
        ToggleRowFragment fragment = this.fragment;
        boolean checked = !fragment.toggleButton.isSelected();
        // Selection is updated first, and styling is then applied to the button in its new state.
        fragment.toggleButton.setSelected(checked);
        ImageButton button = fragment.toggleButton;
        helper.styleToggleButton(button);
        ValueChangeListener listener = fragment.listener;
        // listener is null when the attached context is not a ValueChangeListener, and the click
        // then only changes the button.
        if (listener != null)
        {
            listener.onValueChanged(this.position, checked);
        }
    }
}

/*
 * Sets a schedule row's on-duty state when clicked, chosen by mode: 0 flips it, 1 turns it on, and
 * any other value turns it off.
 */
package app.ui3;

import android.view.View;

public final class SelectionClickListener implements View.OnClickListener
{
    public final int mode;
    public final ScheduleRowFragment owner;

    public SelectionClickListener(ScheduleRowFragment owner, int mode)
    {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view)
    {
        int mode = this.mode;
        ScheduleRowFragment owner = this.owner;
        switch (mode)
        {
            case 0:
            {
                // The new state is the opposite of the toggle button's current selection, so a
                // selected button gives false.
                ScheduleRowFragment.setOnDutyState(owner, !owner.toggleButton.isSelected());
                break;
            }
            case 1:
            {
                ScheduleRowFragment.setOnDutyState(owner, true);
                break;
            }
            default:
            {
                ScheduleRowFragment.setOnDutyState(owner, false);
                break;
            }
        }
    }
}

/*
 * Ends the journey editor. It reaches the AddJourneyFragment through a chain of holder targets,
 * calls its prepareExit, then delivers a back press to its activity.
 */
package app.journey.ui;

import app.tasks.ListAdapterHolder;
import app.ui.MultiCallback;

public final class BackPressRunnable implements Runnable {
    public final int mode;
    public final MultiCallback holder;

    public BackPressRunnable(int mode, MultiCallback holder) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public void run() {
        // Both modes leave the journey editor the same way.
        switch (mode) {
            // Each link of the cast chain must hold the next type or a ClassCastException is
            // thrown. prepareExit is called before the back press is delivered. A fragment without
            // an activity would make getActivity() return null here.
            case 0:
                ((AddJourneyFragment)((androidx.appcompat.widget.c_2)((MultiCallback)((ListAdapterHolder)((MultiCallback)holder.target).target).owner).target).j).prepareExit();
                ((AddJourneyFragment)((androidx.appcompat.widget.c_2)((MultiCallback)((ListAdapterHolder)((MultiCallback)holder.target).target).owner).target).j).getActivity().onBackPressed();
                break;
            default:
                ((AddJourneyFragment)((androidx.appcompat.widget.c_2)((MultiCallback)((ListAdapterHolder)((MultiCallback)holder.target).target).owner).target).j).prepareExit();
                ((AddJourneyFragment)((androidx.appcompat.widget.c_2)((MultiCallback)((ListAdapterHolder)((MultiCallback)holder.target).target).owner).target).j).getActivity().onBackPressed();
                break;
        }
    }
}

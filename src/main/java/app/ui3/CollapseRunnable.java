/*
 * Starts a 100 ms CollapseAnimation on the main layout of a SchedulesFragment, attaching a
 * CollapseAnimationListener that reports the end to that fragment.
 */
package app.ui3;

import android.view.ViewGroup;
import android.view.animation.Animation;

import app.anim.CollapseAnimation;

public final class CollapseRunnable implements Runnable {

    public final SchedulesFragment owner;
    public final ViewGroup.LayoutParams params;
    public final int startHeight;
    public final int endHeight;
    public final boolean collapse;

    public CollapseRunnable(SchedulesFragment owner, ViewGroup.LayoutParams params,
                     int startHeight, int endHeight, boolean collapse) {

        this.owner = owner;
        this.params = params;
        this.startHeight = startHeight;
        this.endHeight = endHeight;
        this.collapse = collapse;
    }

    @Override
    public final void run() {

        Animation collapseAnimation = new CollapseAnimation(5, this);
        collapseAnimation.setDuration(100);
        CollapseAnimationListener collapseAnimationListener = new CollapseAnimationListener(this);
        collapseAnimation.setAnimationListener(collapseAnimationListener);

        if (!collapse) {
            // Before expanding, the height is set to 1 pixel and applied, so the layout starts
            // almost hidden.
            params.height = 1;
            owner.mainLayout.setLayoutParams(params);

        }

        // The listener is attached before the animation starts, so its end is always reported.
        owner.mainLayout.startAnimation(collapseAnimation);

    }
}

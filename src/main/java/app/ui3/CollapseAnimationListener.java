/*
 * Tells the SchedulesFragment behind a CollapseRunnable, via notifyListener, that its height
 * animation has ended and whether it was collapsing; start and repeat are ignored.
 */
package app.ui3;

import android.view.animation.Animation;

public final class CollapseAnimationListener implements Animation.AnimationListener {

    public final CollapseRunnable owner;

    public CollapseAnimationListener(CollapseRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        owner.owner.notifyListener(owner.collapse);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}

package app.ui3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.ViewGroup;

/**
 * Grows or shrinks the schedules layout from startHeight to endHeight, then tells the host
 * whether the schedules are now hidden.
 */
public final class LayoutHeightRunnable implements Runnable {
    public final SchedulesFragment fragment;
    public final ViewGroup.LayoutParams params;
    public final int startHeight;
    public final int endHeight;
    public final boolean hide;

    public LayoutHeightRunnable(SchedulesFragment fragment, ViewGroup.LayoutParams params, int startHeight, int endHeight, boolean hide) {
        this.fragment = fragment;
        this.params = params;
        this.startHeight = startHeight;
        this.endHeight = endHeight;
        this.hide = hide;
    }

    @Override
    public final void run() {
        // The view may be gone by the time the delayed change runs.
        if (fragment.getView() == null || fragment.mainLayout == null) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(startHeight, endHeight);
        animator.setDuration(300L);
        animator.addUpdateListener(animation -> {
            params.height = (Integer) animation.getAnimatedValue();
            fragment.mainLayout.setLayoutParams(params);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fragment.notifyListener(hide);
            }
        });
        animator.start();
    }
}

package app.anim;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import app.ui3.CollapseRunnable;

/**
 * Height animations, chosen by kind. Kind 5 moves the schedules panel (the runnable owner's
 * mainLayout) from the runnable's start height to its end height.
 */
public final class CollapseAnimation extends Animation {
    public final int kind;
    public final Object owner;

    public CollapseAnimation(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        switch (kind) {
            case 5: {
                CollapseRunnable runnable = (CollapseRunnable) owner;
                // Linear between the two heights; at 1.0 the end height is exact.
                runnable.params.height = runnable.startHeight
                        + (int) ((runnable.endHeight - runnable.startHeight) * interpolatedTime);
                runnable.owner.mainLayout.setLayoutParams(runnable.params);
                return;
            }
            default:
                return;
        }
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}

/*
 * Animates a score page's five values, the main rate and four sub rates, toward targets. On each
 * frame, every value whose stored start differs from the matching field on the AnimationStarter is
 * recomputed. The new value comes from FloatMath.interpolate given the target, the start and the
 * interpolated time. It is saved in the ScoreFragment's matching last rate field and then shown.
 */
package app.ui3;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import r.FloatMath;

public final class ProgressAnimation extends Animation {

    public final AnimationStarter owner;

    /**
     * Starts are stored in constructor order, despite the parameter names: startFromX, startFromY,
     * startToX, startToY and startDuration feed the main value and subs 1 to 4.
     */
    public final float startPrimary;
    public final float startSecondary;
    public final float startTertiary;
    public final float startQuaternary;
    public final float startQuinary;

    public ProgressAnimation(AnimationStarter owner,
                             float startFromX, float startFromY,
                             float startToX, float startToY, float startDuration) {
        super();
        this.owner = owner;
        this.startPrimary = startFromX;
        this.startSecondary = startFromY;
        this.startTertiary = startToX;
        this.startQuaternary = startToY;
        this.startQuinary = startDuration;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        AnimationStarter starter = owner;
        float target = starter.fromX;
        // A value whose start already equals its target is skipped, so neither its last rate field
        // nor its display changes during the animation.
        if (startPrimary != target) {
            ScoreFragment scoreFragment = starter.owner;
            float f = FloatMath.interpolate(target, startPrimary, interpolatedTime, startPrimary);
            scoreFragment.lastMainRate = f;
            // The main value goes to placeMarker as a float, while the sub values go to progress
            // bars truncated toward zero, so 42.9 shows as 42.
            scoreFragment.placeMarker(f);
        }
        target = starter.fromY;
        if (startSecondary != target) {
            ScoreFragment scoreFragment = starter.owner;
            float f = FloatMath.interpolate(target, startSecondary, interpolatedTime, startSecondary);
            scoreFragment.lastSub1Rate = f;
            scoreFragment.progressSub1.setProgress((int) f);
        }
        target = starter.toX;
        if (startTertiary != target) {
            ScoreFragment scoreFragment = starter.owner;
            float f = FloatMath.interpolate(target, startTertiary, interpolatedTime, startTertiary);
            scoreFragment.lastSub2Rate = f;
            scoreFragment.progressSub2.setProgress((int) f);
        }
        target = starter.toY;
        if (startQuaternary != target) {
            ScoreFragment scoreFragment = starter.owner;
            float f = FloatMath.interpolate(target, startQuaternary, interpolatedTime, startQuaternary);
            scoreFragment.lastSub3Rate = f;
            scoreFragment.progressSub3.setProgress((int) f);
        }
        // Despite its name, starter.rate is the target for sub 4, just as fromX through toY feed
        // the main value and subs 1 to 3.
        target = starter.rate;
        if (startQuinary != target) {
            ScoreFragment scoreFragment = starter.owner;
            float f = FloatMath.interpolate(target, startQuinary, interpolatedTime, startQuinary);
            scoreFragment.lastSub4Rate = f;
            scoreFragment.progressSub4.setProgress((int) f);
        }
    }
}

/*
 * Slides a view horizontally from fromX to toX by setting its translationX on every animation
 * frame.
 */
package app.ui3;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import app.ui4.TrigTables;

public final class SlideAnimation extends Animation {
    public final float fromX;
    public final float toX;
    public final View view;

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation t) {
        // Eases with sin(interpolatedTime * PI / 2) taken from the sine lookup table
        this.view.setTranslationX((this.toX - this.fromX) * TrigTables.sinTable[(int) (interpolatedTime * 3.1415927F / 2.0F * TrigTables.radiansToIndex) & TrigTables.indexMask] + this.fromX);
    }

    public SlideAnimation(View view, float fromX, float toX) {
        this.view = view;
        this.fromX = fromX;
        this.toX = toX;
    }
}

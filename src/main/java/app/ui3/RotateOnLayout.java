/*
 * Waits for the score marker's next layout pass, then rotates the marker by the stored angle and
 * shows it.
 */
package app.ui3;

import android.view.View;
import android.view.ViewTreeObserver;

public final class RotateOnLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ScoreFragment holder;
    public final float rotation;

    public RotateOnLayout(ScoreFragment holder, float rotation) {
        this.holder = holder;
        this.rotation = rotation;
    }

    @Override
    public final void onGlobalLayout() {
        ScoreFragment holder = this.holder;
        // The listener is removed first, so the rotation and reveal happen only once.
        holder.scoreMarker.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        holder.scoreMarker.setRotation(rotation);
        holder.scoreMarker.setVisibility(View.VISIBLE);
    }
}

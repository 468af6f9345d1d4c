/*
 * Applies each animation frame to one of the fragment's views, chosen by mode. Mode 0 sets the
 * stops list height, 1 fades the search layout and hides it at zero, 2 only sets its alpha, and
 * any other mode moves the save layout vertically. The animated value must be an Integer for mode
 * 0 and a Float otherwise, or the cast throws ClassCastException.
 */
package app.journey.ui;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public final class ValueAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    public final AddJourneyFragment fragment;
    public final int mode;

    public ValueAnimationListener(AddJourneyFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        switch (mode) {
            case 0:
                int height = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = fragment.directionsList.getLayoutParams();
                layoutParams.height = height;
                // Setting the params back is what makes the list lay out again with the new
                // height.
                fragment.directionsList.setLayoutParams(layoutParams);
                break;
            case 1:
                float alpha0 = (float) animation.getAnimatedValue();
                fragment.searchLayout.setAlpha(alpha0);
                // The check is an exact 0f compare, so a fade from 1f to 0f hides the layout on
                // its last frame; mode 2 never changes visibility.
                if (alpha0 == 0f) {
                    fragment.searchLayout.setVisibility(View.GONE);
                }
                break;
            case 2:
                float alpha = (float) animation.getAnimatedValue();
                fragment.searchLayout.setAlpha(alpha);
                break;
            default:
                float value = (float) animation.getAnimatedValue();
                fragment.saveLayout.setTranslationY(value);
                break;
        }
    }
}

/*
 * At the end of a translate animation, fixes the view at the final offset and records the swipe
 * state on the owning ToggleBase.
 */
package app.ui3;

import android.view.View;
import android.view.animation.Animation;

public final class TranslationAnimListener implements Animation.AnimationListener
{
    public final ToggleBase fragment;
    public final View view;
    public final float translationX;

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
    }

    public TranslationAnimListener(ToggleBase listener, View view, float translationX)
    {
        this.fragment = listener;
        this.view = view;
        this.translationX = translationX;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        View view = this.view;
        float translationX = this.translationX;
        // The offset is set as a view property, so the view stays at that position after the
        // animation ends.
        view.setTranslationX(translationX);
        ToggleBase fragment = this.fragment;
        // An offset of exactly zero means the view is back at rest (none), and any other offset,
        // such as -120, means anchor. -0.0F also compares equal to zero.
        if (translationX == 0.0F)
        {
            fragment.state = SwipeState.none;
        }
        else
        {
            fragment.state = SwipeState.anchor;
        }
    }
}

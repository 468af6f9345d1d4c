/*
 * Sizes a view to a share of the screen height when its layout pass runs, selected by mode: 80%
 * for the job filter header and 50% for job links.
 */
package app.ui3;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.talvolia.fragments.JobLinksFragment;

public final class ViewHeightLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    public final int mode;
    public final BaseFragment fragment;
    public final View view;

    public ViewHeightLayoutListener(BaseFragment fragment, View view, int mode)
    {
        this.mode = mode;
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void onGlobalLayout()
    {
        int mode = this.mode;
        BaseFragment fragment = this.fragment;
        View view = this.view;
        switch (mode)
        {
            case 0:
            {
                // The listener removes itself first so it fires only once; setLayoutParams
                // triggers another layout that would otherwise call it again.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                DisplayMetrics metrics = ((JobFilterHeaderFragment) fragment).getResources().getDisplayMetrics();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // heightPixels is the display height in pixels, so 2000 pixels gives
                // Math.round(1600.0f) = 1600.
                layoutParams.height = Math.round((float) metrics.heightPixels * 0.8f);
                view.setLayoutParams(layoutParams);
                break;
            }
            default:
            {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                DisplayMetrics metrics = ((JobLinksFragment) fragment).getResources().getDisplayMetrics();
                // Half the height: 2001 pixels gives Math.round(1000.5f) = 1001.
                int finalHeight = Math.round((float) metrics.heightPixels * 0.5f);
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = finalHeight;
                view.setLayoutParams(layoutParams);
                break;
            }
        }
    }
}

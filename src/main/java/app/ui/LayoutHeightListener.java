/*
 * The share of the height depends on the constructor: the JobsActivity one sets kind 0 and half
 * the display height, and the View-first one sets kind 1 and 65 percent.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.FragmentActivity;

import com.talvolia.activities.JobsActivity;

// Sizes the view to a share of the screen height once it has been laid out
public final class LayoutHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final int kind;
    public final View view;
    public final FragmentActivity fragment;

    @Override
    public final void onGlobalLayout() {
        switch (this.kind) {
            case 0: {
                // Removing itself first makes this a one-shot listener. Setting new layout params
                // causes another layout pass, which would otherwise call back here again.
                this.view.getViewTreeObserver().removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)this);
                // The height comes from the display metrics, not from the parent. For 1920 pixels
                // this gives 960, and for 1081 it gives 540.5, which rounds to 541.
                final int round = Math.round(0.5f * ((JobsActivity)this.fragment).getResources().getDisplayMetrics().heightPixels);
                final ViewGroup.LayoutParams layoutParams = this.view.getLayoutParams();
                layoutParams.height = round;
                this.view.setLayoutParams(layoutParams);
                return;
            }
            default: {
                this.view.getViewTreeObserver().removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)this);
                // For 1920 pixels, 0.65 times the height gives 1248.
                final int round2 = Math.round(0.65f * this.fragment.getResources().getDisplayMetrics().heightPixels);
                final ViewGroup.LayoutParams layoutParams2 = this.view.getLayoutParams();
                layoutParams2.height = round2;
                this.view.setLayoutParams(layoutParams2);
                return;
            }
        }
    }

    public LayoutHeightListener(final JobsActivity fragment, final View view) {
        this.kind = 0;
        this.fragment = fragment;
        this.view = view;
    }

    public LayoutHeightListener(final View view, final FragmentActivity fragment) {
        this.kind = 1;
        this.view = view;
        this.fragment = fragment;
    }
}

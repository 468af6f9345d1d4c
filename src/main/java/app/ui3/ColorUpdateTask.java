package app.ui3;

import android.content.res.ColorStateList;

import com.talvolia.fragments.InfoItemFragment;

import compat.ColorLookup;
import core.ColorShades;
import screens.BaseActivity;

public final class ColorUpdateTask implements Runnable {
    public final int mode;
    public final InfoItemFragment fragment;
    public final int colorResId;

    public ColorUpdateTask(InfoItemFragment infoItemFragment, int color, int mode) {
        this.mode = mode;
        this.fragment = infoItemFragment;
        this.colorResId = color;
    }

    @Override
    public final void run() {
        // Mode 0 recolors the title; every other mode recolors the body text.
        switch (mode) {
            case 0:
                int i = InfoItemFragment.DEFAULT_INT;
                BaseActivity activity = (BaseActivity) fragment.getActivity();
                // Skips when the fragment has no active activity, since requireContext throws once
                // the fragment is detached.
                if (activity != null && activity.active) {
                    // The pressed state set comes first because a ColorStateList uses the first
                    // set that matches; the empty set is the fallback.
                    ColorStateList color = new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, new int[0]}, new int[]{ColorShades.pressed(ColorLookup.getColor(fragment.requireContext(), colorResId)), ColorLookup.getColor(fragment.requireContext(), colorResId)});
                    fragment.titleTextColors = color;
                    fragment.titleTextView.setTextColor(color);
                    break;
                } else {
                    return;
                }
            default:
                int i2 = InfoItemFragment.DEFAULT_INT;
                BaseActivity activity2 = (BaseActivity) fragment.getActivity();
                if (activity2 != null && activity2.active) {
                    ColorStateList color = new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, new int[0]}, new int[]{ColorShades.pressed(ColorLookup.getColor(fragment.requireContext(), colorResId)), ColorLookup.getColor(fragment.requireContext(), colorResId)});
                    fragment.textTextColors = color;
                    fragment.textTextView.setTextColor(color);
                    break;
                } else {
                    return;
                }
        }
    }
}

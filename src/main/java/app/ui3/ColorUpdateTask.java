/*
 * Runnable that recolors one text view of an InfoItemFragment from a color resource: mode 0
 * targets the title view, and any other mode targets the body text view. The color is applied only
 * while the fragment has an activity that is resumed; otherwise run returns and changes nothing.
 * The ColorStateList it builds is also stored on the fragment in the field that matches the chosen
 * view.
 */
package app.ui3;

import android.content.res.ColorStateList;

import com.talvolia.fragments.InfoItemFragment;

import androidx.core.content.ContextCompat;
import app.service.ThemeStyler;
import app.ui.BaseFragmentActivity;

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
        switch (mode) {
            case 0:
                int i = InfoItemFragment.DEFAULT_INT;
                BaseFragmentActivity activity = (BaseFragmentActivity) fragment.getActivity();
                // The result of getActivity is cast to BaseFragmentActivity, so the fragment must
                // be hosted by that activity type. The update only happens when both the null
                // check and the resumed flag pass.
                if (activity != null && activity.resumed) {
                    // State sets are matched in order, and the empty set matches every state, so
                    // the pressed entry must come first. Pressed shows the color through
                    // ThemeStyler.halfAlpha, and every other state shows the full color.
                    ColorStateList color = new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, new int[0]}, new int[]{ThemeStyler.halfAlpha(ContextCompat.getColor(fragment.requireContext(), colorResId)), ContextCompat.getColor(fragment.requireContext(), colorResId)});
                    fragment.titleTextColors = color;
                    fragment.titleTextView.setTextColor(color);
                    break;
                } else {
                    return;
                }
            default:
                int i2 = InfoItemFragment.DEFAULT_INT;
                BaseFragmentActivity activity2 = (BaseFragmentActivity) fragment.getActivity();
                // This is the same gate and color list as mode 0, but the result goes to the text
                // fields instead of the title fields.
                if (activity2 != null && activity2.resumed) {
                    ColorStateList color = new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, new int[0]}, new int[]{ThemeStyler.halfAlpha(ContextCompat.getColor(fragment.requireContext(), colorResId)), ContextCompat.getColor(fragment.requireContext(), colorResId)});
                    fragment.textTextColors = color;
                    fragment.textTextView.setTextColor(color);
                    break;
                } else {
                    return;
                }
        }
    }
}

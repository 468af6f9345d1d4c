/*
 * Recolors the address or customer text of a job card when its left or right swipe action is shown
 * or hidden. The accent color comes from the theme styler, and black is resolved through the
 * adapter's context.
 */
package app.ui3;

import android.content.Context;

import com.talvolia.R;

import java.util.Objects;

import app.compat.ColorResolver;
import app.service.ThemeStyler;
import app.ui.BaseFragmentActivity;

public final class ToggleColorListener extends ToggleBase {

    /**
     * Used only for getContext when resolving black. It must have a context whenever an action is
     * hidden.
     */
    public final JobListAdapter fragment;
    public final JobCardViews holder;
    public final ThemeStyler colors;

    public ToggleColorListener(JobListAdapter fragment, BaseFragmentActivity owner, JobCardViews holder, ThemeStyler colors) {
        super(owner);
        this.fragment = fragment;
        this.holder = holder;
        this.colors = colors;
    }

    /**
     * Controls the address line's color.
     */
    @Override
    public final void setLeftActionVisible(boolean isVisible) {
        JobCardViews holder = this.holder;

        Objects.toString(holder.durationText.getText());
        Context    context       = fragment.getContext();

        // Accent color while visible, black otherwise.
        holder.addressText.setTextColor(
            isVisible ? colors.accent1Color : ColorResolver.resolve(context, R.color.black));
    }

    /**
     * Controls the customer line's color, mirroring the left-side method.
     */
    @Override
    public final void setRightActionVisible(boolean isVisible) {
        JobCardViews holder = this.holder;

        Objects.toString(holder.durationText.getText());
        Context    context       = fragment.getContext();

        // Accent color while visible, black otherwise.
        holder.customerText.setTextColor(
            isVisible ? colors.accent1Color : ColorResolver.resolve(context, R.color.black));
    }
}

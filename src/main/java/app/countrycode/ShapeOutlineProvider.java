package app.countrycode;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.talvolia.messaging.ui.view.AvatarView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;

/**
 * A mode-based {@link ViewOutlineProvider}: mode 0 outlines a circle view, any other mode a chip.
 */
public final class ShapeOutlineProvider extends ViewOutlineProvider {

    public int mode;
    public final View view;
    /** Default - as circle avatar view */
    public ShapeOutlineProvider(AvatarView view) {
        this(view, 0);
    }
    /** Outline for the given view in the given mode. */
    public ShapeOutlineProvider(View view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // Casts the held view, not the view argument. Mode 0 needs a CircleImageView and any other
        // mode a Chip, or the cast throws.
        switch (mode) {
            case 0: {
                Rect bounds = new Rect();
                ((CircleImageView) this.view).bounds.roundOut(bounds);
                // The radius is half the width, e.g. 48-wide bounds give 24, which makes a circle
                // when the bounds are square.
                outline.setRoundRect(bounds, bounds.width() / 2.0f);
                break;
            }
            default: {
                Chip chip = (Chip)this.view;
                ChipDrawable shapeDrawable = chip.chipDrawable;
                if (shapeDrawable != null) {
                    shapeDrawable.getOutline(outline);
                } else {
                    // Without a chip drawable, the outline is made fully transparent so no shadow
                    // is drawn.
                    outline.setAlpha(0.0f);
                }

                break;
            }
        }
    }
}

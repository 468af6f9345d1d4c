package androidx.appcompat.widget;

import android.graphics.drawable.Drawable;

import androidx.appcompat.graphics.drawable.DrawableWrapperCompat;

/**
 * App drawable that R8 placed in this package. Kind 1 (the only one the app builds): a placeholder
 * that draws the wrapped drawable and sizes itself by its bounds, so an image view shows it at the
 * size set with setBounds (the location bubble's static-map size) until the real picture arrives.
 */
public final class b_2 extends DrawableWrapperCompat {
    public final int kind;

    public b_2(int kind, Drawable drawable) {
        super(drawable);
        this.kind = kind;
    }

    @Override
    public int getIntrinsicWidth() {
        return getBounds().isEmpty() ? super.getIntrinsicWidth() : getBounds().width();
    }

    @Override
    public int getIntrinsicHeight() {
        return getBounds().isEmpty() ? super.getIntrinsicHeight() : getBounds().height();
    }
}

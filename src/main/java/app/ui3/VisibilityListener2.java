/*
 * Shows the layout when a toggle turns on and removes it from the layout when it turns off. The
 * toggle's int argument is ignored.
 */
package app.ui3;

import android.view.View;
import android.widget.LinearLayout;

public final class VisibilityListener2 implements ToggleListener {
    public final int kind;
    public final LinearLayout layout;

    @Override
    public final void onToggle(final int n, final boolean b) {
        switch (this.kind) {
            case 0: {
                // 0 and 8 are the values of View.VISIBLE and View.GONE, so this branch acts the
                // same as the other two.
                this.layout.setVisibility(b ? 0 : 8);
                break;
            }
            case 1: {
                this.layout.setVisibility(b ? View.VISIBLE : View.GONE);
                break;
            }
            default: {
                this.layout.setVisibility(b ? View.VISIBLE : View.GONE);
                break;
            }
        }
    }

    public VisibilityListener2(final LinearLayout layout, final int kind) {
        super();
        this.kind = kind;
        this.layout = layout;
    }
}

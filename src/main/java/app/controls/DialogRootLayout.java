/*
 * Root view for a CompatDelegate's content. It gives the delegate first claim on key events,
 * closes panel 0 when a touch begins outside its bounds, and loads background resources through
 * DrawableLoader.
 */
package app.controls;

import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.ContentFrameLayout;

import app.drawables.DrawableLoader;
import app.theming.ThemedContext;

public final class DialogRootLayout extends ContentFrameLayout {

    public final CompatDelegate host;

    public DialogRootLayout(CompatDelegate host, ThemedContext wrapped) {
        super(wrapped, null);
        this.host = host;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // The superclass sees the event only when the delegate returns false.
        return host.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            int x = (int) ev.getX();
            int y = (int) ev.getY();

            // A 5 pixel margin applies. With a width of 300, a down at x 305 stays inside, while x
            // 306 or x -6 counts as outside.
            boolean outsideDialog = x < -5
                || y < -5
                || x > getWidth() + 5 || y > getHeight() + 5;

            if (outsideDialog) {
                // Returning true intercepts the down, so no child receives this gesture.
                host.closePanel(host.getPanelState(0), true);
                return true;
            }
            return super.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public final void setBackgroundResource(int resid) {
        setBackgroundDrawable(DrawableLoader.load(getContext(), resid));
    }
}

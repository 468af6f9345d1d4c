package app.ui3;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Touch listener of a popup's content; kind 0 closes the popup on the first touch and consumes it.
 */
public final class PopupTouchListener implements View.OnTouchListener {
    public final int kind;
    public final PopupWindow window;

    public PopupTouchListener(int kind, PopupWindow window) {
        this.kind = kind;
        this.window = window;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (kind) {
            case 0:
                window.dismiss();
                return true;
            default:
                return false;
        }
    }
}

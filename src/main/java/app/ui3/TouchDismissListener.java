/*
 * Touch handler with two roles chosen by kind: kind 0 dismisses a PopupWindow, and any other kind
 * passes finger-up events to a TapHandler that tracks double taps.
 */
package app.ui3;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import b6.TapHandler;

public final class TouchDismissListener implements View.OnTouchListener {

    public final int kind;
    public final Object target;

    public TouchDismissListener(int kind, Object target) {
        this.kind = kind; this.target = target;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (kind) {
            case 0: {
                PopupWindow popupWindow = (PopupWindow)target;
                int i = JobTaskFragment.DEFAULT_INDEX;
                // Any touch action, including the first down, dismisses the popup, and returning
                // true consumes the event.
                popupWindow.dismiss();
                return true;
            }
            default: {
                TapHandler tapHandler = (TapHandler)target;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    long time = System.currentTimeMillis() - tapHandler.lastTapTime;
                    boolean keep;
                    // A negative gap clears the flag just as a slow tap does. For example, a
                    // previous tap at 1000 ms and this one at 1200 ms give 200, so doubleTap keeps
                    // the true set by the last tap; at 1400 ms the gap is 400 and the flag is
                    // cleared before onTap.
                    if (time < 0 || time > 300) {
                        keep = true;
                    } else {
                        keep = false;
                    }
                    // a tap more than 300 ms after the previous one clears the flag
                    if (keep) {
                        tapHandler.doubleTap = false;
                    }
                    tapHandler.onTap();
                    tapHandler.doubleTap = true;
                    tapHandler.lastTapTime = System.currentTimeMillis();
                }
                // Returning false leaves the event unconsumed.
                return false;
            }
        }
    }
}

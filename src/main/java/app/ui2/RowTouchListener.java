package app.ui2;

import android.view.MotionEvent;
import android.view.View;

import app.ui4.IndexSelectionCallback;

public final class RowTouchListener implements View.OnTouchListener {
    public final ProfileTextRowFragment fragment;
    public final int clickId;

    // Shows the pressed state on touch down; on touch up it reports the row's click id.
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Action 0 is ACTION_DOWN, 1 is ACTION_UP and 3 is ACTION_CANCEL. Every action other than
        // down and up returns false; a cancel also clears the pressed state.
        if (action != 0) {
            if (action != 1) {
                if (action == 3) {
                    view.setPressed(false);
                }
                return false;
            }
            view.setPressed(false);
            IndexSelectionCallback listener = fragment.listener;
            if (listener != null) {
                // The click id is reported before performClick runs. It is reported only when the
                // host context implements the callback.
                listener.onIndexSelected(clickId);
            }
            view.performClick();
            return true;
        }
        view.setPressed(true);
        return true;
    }

    public RowTouchListener(ProfileTextRowFragment profileTextRowFragment, int clickId) {
        this.fragment = profileTextRowFragment;
        this.clickId = clickId;
    }
}

/*
 * Touch listener with two modes. Mode 0 switches a view's background between theme colours while
 * it is pressed. Other modes disable a score fragment's refresh layout and stop parent
 * interception while a finger is down.
 */
package app.ui3;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import app.service.ThemeStyler;

public final class TouchHighlightListener implements View.OnTouchListener
{
    public final int mode;
    public final BaseFragment fragment;
    public final Object target;

    public TouchHighlightListener(BaseFragment fragment, Object target, int mode)
    {
        this.mode = mode;
        this.fragment = fragment;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        int mode = this.mode;
        Object target = this.target;
        switch (mode)
        {
            case 0:
            {
                ThemeStyler themeStyler = (ThemeStyler) target;
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // Only DOWN and UP change the colour; a move or a cancel leaves the current
                    // colour in place.
                    view.setBackgroundColor(themeStyler.primaryColor);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    view.setBackgroundColor(themeStyler.secondaryColor);
                }
                break;
            }
            default:
            {
                int action = event.getAction();
                ScoreFragment fragment = (ScoreFragment) this.fragment;
                if (action == MotionEvent.ACTION_DOWN)
                {
                    // Disabling the refresh layout and asking the ScrollView's parents not to
                    // intercept keeps the gesture with this view until UP, when both are undone.
                    fragment.refreshLayout.setEnabled(false);
                    ((ScrollView) target).requestDisallowInterceptTouchEvent(true);
                }
                else if (action == MotionEvent.ACTION_UP)
                {
                    fragment.refreshLayout.setEnabled(true);
                    ((ScrollView) target).requestDisallowInterceptTouchEvent(false);
                }
                view.onTouchEvent(event);
                break;
            }
        }
        // Returning false leaves the event unconsumed, so the view's normal touch handling still
        // receives it.
        return false;
    }
}

package app.ui3;

import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import app.compat.ColorResolver;

/**
 * Transparent layer whose touches keep the hosting ListView from taking over a gesture.
 */
public final class TouchInterceptLayout extends FrameLayout {

    public final MapHostFragment owner;

    public TouchInterceptLayout(MapHostFragment fragment, FragmentActivity context) {
        super(context);

        owner = fragment;
        setBackgroundColor(
                ColorResolver.resolveColor(getContext(), android.R.color.transparent)
        );
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            // From the press on, the list may not intercept, so drags reach this layer's
            // children.
            case MotionEvent.ACTION_DOWN:
                ListView listView = (ListView) owner.mapHelper.listHost.listViewRef.get();
                if (listView != null) {
                    listView.requestDisallowInterceptTouchEvent(true);
                }
                break;
            // Release lets the list intercept again. Other actions, including cancel, leave the
            // request as it is. A null list is skipped.
            case MotionEvent.ACTION_UP:
                ListView listView2 = (ListView) owner.mapHelper.listHost.listViewRef.get();
                if (listView2 != null) {
                    listView2.requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}

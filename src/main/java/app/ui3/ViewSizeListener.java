/*
 * A one-shot layout listener that, chosen by kind, sizes a comments list or records an image's
 * size. Each branch removes itself from the view tree observer first, so it acts only on the first
 * layout pass. Kind 0 measures the CommentsFragment list's items, sets the list height to their
 * sum capped at 180 dp, and calls updateHeight. Any other kind copies the MapFragment image view's
 * width and height into the fragment and calls applyArgumentsStyling.
 */
package app.ui3;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.talvolia.fragments.CommentsFragment;

public final class ViewSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final int kind;
    public final BaseFragment target;

    public ViewSizeListener(final BaseFragment target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onGlobalLayout() {
        switch (this.kind) {
            case 0: {
                final CommentsFragment fragment = (CommentsFragment) this.target;
                fragment.listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                fragment.listView.setVisibility(View.VISIBLE);

                CommentAdapter adapter = (CommentAdapter) fragment.listView.getAdapter();
                int totalHeight = 0;
                // The list grows to fit its items, but never beyond 180dp.
                float px = 180.0f * fragment.getContext().getResources().getDisplayMetrics().density;
                int limit = Math.round(px);
                int amount = adapter.getCount();
                if (amount > 0) {
                    // Two dividers are added once when the list has items; an empty list gets
                    // height 0.
                    totalHeight = fragment.listView.getDividerHeight() * 2;
                }
                // Example: at density 2 the limit is 360 px. With 1 px dividers and 150 px items
                // the total goes 2, then 153, then 304, then 455, which passes 360, so the height
                // becomes 360.
                for (int i = amount - 1; i >= 0; i--) {
                    final View listItem = adapter.getView(i, null, fragment.listView);
                    // measure(0, 0) passes UNSPECIFIED for both sides, so each item reports its
                    // natural size.
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight() + fragment.listView.getDividerHeight();
                    if (totalHeight > limit) {
                        totalHeight = limit;
                        break;
                    }
                }
                final ViewGroup.LayoutParams params = fragment.listView.getLayoutParams();
                params.height = totalHeight;
                fragment.listView.setLayoutParams(params);
                fragment.updateHeight();
                break;
            }
            default: {
                final MapFragment fragment = (MapFragment) this.target;
                fragment.imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Width and height are read here because before layout they are 0.
                fragment.width = fragment.imageView.getWidth();
                fragment.height = fragment.imageView.getHeight();
                fragment.applyArgumentsStyling();
            }
        }
    }
}

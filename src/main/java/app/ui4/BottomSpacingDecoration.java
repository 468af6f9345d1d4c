/*
 * RecyclerView item decoration that sets a fixed pixel gap, given at construction, under each
 * item's bottom edge; the last item gets none.
 */
package app.ui4;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class BottomSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;

    public BottomSpacingDecoration(int i) {
        this.spacing = i;
    }

    // Adds the spacing below every item except the last one
    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        RecyclerView.Adapter adapter;
        if (recyclerView == null || (adapter = recyclerView.getAdapter()) == null) {
            return;
        }
        RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
        // A missing holder counts as position -1, so it still gets the gap. The one exception is
        // an empty adapter, where getItemCount()-1 is also -1 and no gap is added.
        if ((viewHolder != null ? viewHolder.getAdapterPosition() : -1) != adapter.getItemCount() - 1) {
            rect.bottom = this.spacing;
        }
    }
}

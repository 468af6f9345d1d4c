package app.ui3;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Observers of journey rows, chosen by kind. Kind 3: the journey section of a job's detail
 * screen. The single journey row (holder, made by adapter) shows the first journey of each new
 * result once the adapter has taken the list; an empty result hides the row.
 */
public final class JourneyObserver implements Observer<Object> {
    public final Fragment fragment;
    public final ListAdapter adapter;
    public final RecyclerView.ViewHolder holder;
    public final int kind;

    public JourneyObserver(Fragment fragment, ListAdapter adapter, RecyclerView.ViewHolder holder, int kind) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public final void onChanged(Object value) {
        // The job's journey query (JourneyCallable kind 0) carries its one row, or null without one.
        List journeys = value == null ? null : java.util.Collections.singletonList(value);
        switch (kind) {
            case 3: {
                if (fragment.getView() == null) {
                    return;
                }
                if (journeys == null || journeys.isEmpty()) {
                    holder.itemView.setVisibility(View.GONE);
                    return;
                }
                holder.itemView.setVisibility(View.VISIBLE);
                // The list is diffed off the main thread; the row is bound once it is in place.
                adapter.submitList(journeys, new Runnable() {
                    @Override
                    public void run() {
                        adapter.bindViewHolder(holder, 0);
                    }
                });
                return;
            }
            default:
                return;
        }
    }
}

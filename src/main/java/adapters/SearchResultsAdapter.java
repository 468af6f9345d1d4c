/*
 * Shows the results of the address search. A current-location entry gets its own icon and label
 * and has no secondary line, while every other result shows a place icon, its main text and an
 * optional secondary line. A tap on any row passes the JourneyAddress at the row's current
 * position to the listener, if one is set.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.talvolia.R;
import com.talvolia.datamodel.JourneyAddress;

/**
 * The results of the address search of the journey editor: the current location, or the found
 * addresses with their main and secondary text.
 */
public final class SearchResultsAdapter extends ListAdapter<JourneyAddress, SearchResultsAdapter.Holder> {
    /**
     * Read on each tap, so it can be set after rows are bound. While it is null, taps do nothing.
     */
    public AdapterCallback listener;

    public SearchResultsAdapter() {
        super(new DiffUtil.ItemCallback<JourneyAddress>() {
            @Override
            public boolean areItemsTheSame(@NonNull JourneyAddress oldItem, @NonNull JourneyAddress newItem) {
                // Results match by id, so the same place found again keeps its row.
                return oldItem.getId().equals(newItem.getId());
            }

            @Override
            public boolean areContentsTheSame(@NonNull JourneyAddress oldItem, @NonNull JourneyAddress newItem) {
                // Only the identical instance counts as unchanged, so a new result object with the
                // same id is rebound.
                return oldItem == newItem;
            }
        });
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result, parent, false);
        return new Holder(this, view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        JourneyAddress address = getItem(position);
        // Returns early because the current-location row needs no address text.
        if (address.getType() == JourneyAddress.Type.__currentLocation__) {
            holder.iconView.setImageResource(R.drawable.ic_my_location);
            holder.primaryView.setText(R.string.current_location);
            holder.secondaryView.setVisibility(View.GONE);
            return;
        }
        // The icon is set on every bind, since a recycled holder may still show the
        // current-location icon.
        holder.iconView.setImageResource(R.drawable.ic_place);
        // The primary text is preferred, and the full text is used when it is null.
        holder.primaryView.setText(address.getPrimaryText() != null ? address.getPrimaryText() : address.getFullText());
        CharSequence secondary = address.getSecondaryText();
        // Visibility is set on every bind so that a row recycled from the current-location entry,
        // where the line is GONE, shows it again. A null or empty secondary text keeps it hidden.
        holder.secondaryView.setVisibility(secondary == null || secondary.length() == 0 ? View.GONE : View.VISIBLE);
        holder.secondaryView.setText(secondary);
    }

    public static final class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final SearchResultsAdapter adapter;
        public final ImageView iconView;
        public final TextView primaryView;
        public final TextView secondaryView;

        public Holder(SearchResultsAdapter adapter, View view) {
            super(view);
            this.adapter = adapter;
            iconView = view.findViewById(R.id.image_result_icon);
            primaryView = view.findViewById(R.id.text_result_primary);
            secondaryView = view.findViewById(R.id.text_result_secondary);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getBindingAdapterPosition();
            // The item is read at the row's current binding position, not the position it was
            // bound at, so the callback receives the entry now shown. NO_POSITION, during removal
            // or before layout, is skipped.
            if (position != RecyclerView.NO_POSITION && adapter.listener != null) {
                adapter.listener.onItemClick(adapter.getItem(position));
            }
        }
    }
}

/*
 * Shows the stops of a journey being edited as rows, each with its address text, a drag handle and
 * a remove button. Holder sends text and remove taps, and touch-down on the handle, to the
 * adapter's listener field, passing the row's current position. If that listener is null, the
 * events are dropped. The start, destination or stop hint and the remove button's visibility
 * depend on the row's position and the item count at bind time.
 */
package adapters;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
 * The stops of the journey being edited, in route order: the first is the start, the last the
 * destination. A stop without an address shows what it is for; more than two stops can be removed.
 */
public final class AddressAdapter extends ListAdapter<JourneyAddress, AddressAdapter.Holder> {
    /**
     * Read again on every event rather than copied into holders, so it can be set or replaced
     * after rows exist.
     */
    public AddressListener listener;

    public AddressAdapter() {
        super(new DiffUtil.ItemCallback<JourneyAddress>() {
            @Override
            public boolean areItemsTheSame(@NonNull JourneyAddress oldItem, @NonNull JourneyAddress newItem) {
                // Rows match by id, so a stop moved to a new position keeps its identity and
                // animates as a move.
                return oldItem.getId().equals(newItem.getId());
            }

            @Override
            public boolean areContentsTheSame(@NonNull JourneyAddress oldItem, @NonNull JourneyAddress newItem) {
                // Contents count as unchanged only for the very same instance, so a replacement
                // object with the same id is always rebound.
                return oldItem == newItem;
            }
        });
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_journey_address, parent, false);
        return new Holder(this, view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        JourneyAddress address = getItem(position);
        int count = getItemCount();
        // The primary text is preferred, and the full text is used when it is null.
        CharSequence text = address.getPrimaryText() != null ? address.getPrimaryText() : address.getFullText();
        // Example with three stops: position 0 gets the start hint, 2 the destination hint and 1
        // the stop hint. With a single stop, position 0 is also the last one, and the start hint
        // wins because it is tested first.
        if (text == null || text.length() == 0) {
            // Clears any text left from a recycled row, since the hint shows only while the text
            // is empty.
            holder.textView.setText("");
            holder.textView.setHint((int) (position == 0 ? R.string.journey_choose_start
                    : position == count - 1 ? R.string.journey_choose_destination : R.string.journey_choose_stop));
        } else {
            holder.textView.setText(text);
        }
        // INVISIBLE rather than GONE keeps the button's space, so rows stay aligned whether or not
        // removal is allowed.
        holder.removeButton.setVisibility(count > 2 ? View.VISIBLE : View.INVISIBLE);
    }

    public static final class Holder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener {
        public final AddressAdapter adapter;
        public final TextView textView;
        public final ImageView handleView;
        public final View removeButton;

        @SuppressLint("ClickableViewAccessibility")
        public Holder(AddressAdapter adapter, View view) {
            super(view);
            this.adapter = adapter;
            textView = view.findViewById(R.id.text_address);
            handleView = view.findViewById(R.id.image_handle);
            removeButton = view.findViewById(R.id.button_remove);
            textView.setOnClickListener(this);
            removeButton.setOnClickListener(this);
            handleView.setOnTouchListener(this);
        }

        @Override
        public void onClick(View view) {
            // Yields NO_POSITION while the row's item is being removed or the list is awaiting
            // layout, so the event is ignored then.
            int position = getBindingAdapterPosition();
            AddressListener listener = adapter.listener;
            if (position == RecyclerView.NO_POSITION || listener == null) {
                return;
            }
            if (view == removeButton) {
                listener.onAddressRemove(position);
            } else {
                listener.onAddressClick(position);
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // The drag starts on the first touch of the handle, without waiting for a long press.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && adapter.listener != null) {
                adapter.listener.onStartDrag(this);
            }
            // Returning false leaves the touch unconsumed, so the handle's own touch handling
            // still receives it.
            return false;
        }
    }
}

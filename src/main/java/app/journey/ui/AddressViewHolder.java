package app.journey.ui;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

import adapters.AddressAdapter;

/**
 * The drag and swipe rules of the journey stops list: a stop dragged by its handle moves to the
 * place it is dropped, a stop swiped away is removed while more than two are left; the route is
 * drawn again after each change.
 */
public final class AddressViewHolder extends ItemTouchHelper.SimpleCallback {
        public final AddJourneyFragment fragment;
        public final AddressAdapter adapter;

        public AddressViewHolder(AddJourneyFragment fragment, AddressAdapter adapter) {
            super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
            this.fragment = fragment;
            this.adapter = adapter;
        }
    
        @Override
        public boolean isLongPressDragEnabled() {
            // Stops are dragged by their handle only.
            return false;
        }

        @Override
        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return fragment.addresses.size() > 2 ? super.getSwipeDirs(recyclerView, viewHolder) : 0;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
            int fromPosition = from.getBindingAdapterPosition();
            int toPosition = to.getBindingAdapterPosition();
            if (fromPosition == RecyclerView.NO_POSITION || toPosition == RecyclerView.NO_POSITION) {
                return false;
            }
            Collections.swap(fragment.addresses, fromPosition, toPosition);
            adapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // The drop ends the move: the roles (start, stop, end) follow the new order.
            adapter.notifyItemRangeChanged(0, fragment.addresses.size());
            fragment.showRoute();
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            int position = viewHolder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                fragment.removeAddress(position);
            }
        }
    }

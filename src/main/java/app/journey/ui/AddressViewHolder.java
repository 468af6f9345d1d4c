package app.journey.ui;

import androidx.recyclerview.widget.k0_2;

import adapters.AddressAdapter;

/**
 * Keeps the owning fragment and adapter and adds no behaviour of its own.
 */
public final class AddressViewHolder extends k0_2 {
        public final AddJourneyFragment fragment;
        public final AddressAdapter adapter;

        public AddressViewHolder(AddJourneyFragment fragment, AddressAdapter adapter) {
            super();
            this.fragment = fragment;
            this.adapter = adapter;
        }
    }

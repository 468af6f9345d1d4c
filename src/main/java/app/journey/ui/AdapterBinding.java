package app.journey.ui;

import adapters.AddressAdapter;
import adapters.AdapterCallback;

/**
 * Pairs the fragment with its address adapter and overrides no callback method.
 */
public final class AdapterBinding implements AdapterCallback {

    public final AddJourneyFragment fragment;
    public final AddressAdapter adapter;

    public AdapterBinding(AddJourneyFragment fragment, AddressAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

}

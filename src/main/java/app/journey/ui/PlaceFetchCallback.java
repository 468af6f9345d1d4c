/*
 * Completes a Places fetch started for a tapped search result. It copies the result's id and
 * texts, plus the fetched coordinates and formatted address, into the stop at
 * fragment.selectedPosition. It then marks that stop as an address, refreshes its row, redraws the
 * route and resets the search.
 */
package app.journey.ui;

import com.talvolia.datamodel.JourneyAddress;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;

import adapters.AddressAdapter;

public final class PlaceFetchCallback implements OnSuccessListener<FetchPlaceResponse> {
    public final AddJourneyFragment fragment;
    public final JourneyAddress address;

    public PlaceFetchCallback(AddJourneyFragment fragment, JourneyAddress address) {
        this.fragment = fragment;
        this.address = address;
    }

    @Override
    public void onSuccess(FetchPlaceResponse result) {
        Place place = result.getPlace();
        // The position is read when the response arrives, not when the tap happened; only a
        // negative value drops the result.
        if (fragment.selectedPosition >= 0) {
            JourneyAddress savedAddress = (JourneyAddress) fragment.addresses.get(fragment.selectedPosition);
            // Setting the type explicitly turns a stop that held the current location into a plain
            // address.
            savedAddress.setType(JourneyAddress.Type.__address__);
            savedAddress.setExtraId(address.getExtraId());
            savedAddress.setFullText(address.getFullText());
            savedAddress.setPrimaryText(address.getPrimaryText());
            savedAddress.setSecondaryText(address.getSecondaryText());
            savedAddress.setCoordinates(place.getLocation());
            savedAddress.setAddress(place.getFormattedAddress());
            AddressAdapter adapter = (AddressAdapter) fragment.directionsList.getAdapter();
            // With no adapter attached the stop is still updated in the list, but no row refresh,
            // route redraw or search reset happens.
            if (adapter != null) {
                adapter.notifyItemChanged(fragment.selectedPosition);
                fragment.showRoute();
                fragment.resetSearch();
            }
        }
    }
}

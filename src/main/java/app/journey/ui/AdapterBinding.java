/*
 * Routes a tapped search result into the stop at fragment.selectedPosition. A current-location
 * result is written at once from fragment.lastLocation. Any other result starts a Places fetch for
 * location and formatted address under the fragment's session token, and PlaceFetchCallback writes
 * the stop when the fetch succeeds. Each path ends by refreshing that row, redrawing the route and
 * resetting the search.
 */
package app.journey.ui;

import adapters.AddressAdapter;
import adapters.AdapterCallback;

import android.location.Location;

import com.talvolia.R;
import com.talvolia.datamodel.JourneyAddress;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;

import java.util.Arrays;

/**
 * Pairs the fragment with its address adapter. A tapped search result fills the stop being edited:
 * the current location at once, a found address once its place (coordinates) is fetched.
 */
public final class AdapterBinding implements AdapterCallback {

    public final AddJourneyFragment fragment;
    public final AddressAdapter adapter;

    public AdapterBinding(AddJourneyFragment fragment, AddressAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }


    @Override
    public void onItemClick(JourneyAddress address) {
        int position = fragment.selectedPosition;
        // The range check guards the get and cast below; a negative selectedPosition or one past
        // the end of the list drops the tap.
        if (position < 0 || position >= fragment.addresses.size()) {
            return;
        }
        if (address.getType() == JourneyAddress.Type.__currentLocation__) {
            Location location = fragment.lastLocation;
            // Without a known location fix the tap is ignored and the stop keeps its old values.
            if (location == null) {
                return;
            }
            JourneyAddress savedAddress = (JourneyAddress) fragment.addresses.get(position);
            String text = fragment.getString(R.string.current_location);
            savedAddress.setType(JourneyAddress.Type.__currentLocation__);
            savedAddress.setFullText(text);
            // Primary and secondary texts are cleared so none from an earlier search result
            // remain; the label stands as both full text and address.
            savedAddress.setPrimaryText(null);
            savedAddress.setSecondaryText(null);
            savedAddress.setAddress(text);
            savedAddress.setCoordinates(new LatLng(location.getLatitude(), location.getLongitude()));
            adapter.notifyItemChanged(position);
            fragment.showRoute();
            fragment.resetSearch();
            return;
        }
        FetchPlaceRequest request = FetchPlaceRequest.builder(address.getExtraId(),
                Arrays.asList(Place.Field.LOCATION, Place.Field.FORMATTED_ADDRESS))
                .setSessionToken(fragment.sessionToken)
                .build();
        // Only success is handled, so a failed fetch leaves the stop unchanged. The position is
        // not captured here; the callback reads selectedPosition again when the response arrives.
        fragment.placesClient.fetchPlace(request).addOnSuccessListener(new PlaceFetchCallback(fragment, address));
    }
}

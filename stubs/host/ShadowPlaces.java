package host;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.libraries.places.api.net.PlacesStatusCodes;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.FleetState;

/**
 * Stand-in for the Google Places service (the Places client talks to Google's server, which the
 * host can't reach): Places.createClient hands out a client that answers the two calls the app
 * makes from the places of the stand-in state ("places": id, name, address, lat, lng).
 * findAutocompletePredictions offers the places whose name or address contains every word of the
 * query (case-insensitive), with the distance from the request's origin when it has one;
 * fetchPlace gives a place's location and formatted address, or fails with NOT_FOUND. Any other
 * call of the client says the stand-in does not do it. (A proxy, as the client interface also
 * declares the library's own obfuscated methods.)
 */
@Implements(Places.class)
public class ShadowPlaces {

    @Implementation
    protected static synchronized PlacesClient createClient(Context context) {
        return (PlacesClient) Proxy.newProxyInstance(PlacesClient.class.getClassLoader(), new Class<?>[] {PlacesClient.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "findAutocompletePredictions": return Tasks.forResult(predictions((FindAutocompletePredictionsRequest) args[0]));
                        case "fetchPlace": return fetch((FetchPlaceRequest) args[0]);
                        case "equals": return proxy == args[0];
                        case "hashCode": return System.identityHashCode(proxy);
                        case "toString": return "Places stand-in";
                        default: throw new UnsupportedOperationException("the app does not make this call; the Places stand-in does not do it: " + method.getName());
                    }
                });
    }

    private static FindAutocompletePredictionsResponse predictions(FindAutocompletePredictionsRequest request) {
        String[] words = request.getQuery().toLowerCase(Locale.ROOT).trim().split("\\s+");
        List<AutocompletePrediction> out = new ArrayList<>();
        JSONArray places = FleetState.copyOf("places");
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.optJSONObject(i);
            String name = place.optString("name");
            String address = place.optString("address");
            String text = (name + " " + address).toLowerCase(Locale.ROOT);
            boolean matches = !words[0].isEmpty();
            for (String word : words) {
                matches &= text.contains(word);
            }
            if (!matches) {
                continue;
            }
            String secondary = address.startsWith(name + ", ") ? address.substring(name.length() + 2) : address;
            AutocompletePrediction.Builder prediction = AutocompletePrediction.builder(place.optString("id"))
                    .setFullText(address.startsWith(name) ? address : name + ", " + address)
                    .setPrimaryText(name)
                    .setSecondaryText(secondary);
            LatLng origin = request.getOrigin();
            if (origin != null) {
                float[] meters = new float[1];
                Location.distanceBetween(origin.latitude, origin.longitude, place.optDouble("lat"), place.optDouble("lng"), meters);
                prediction.setDistanceMeters(Math.round(meters[0]));
            }
            out.add(prediction.build());
        }
        return FindAutocompletePredictionsResponse.newInstance(out);
    }

    private static Object fetch(FetchPlaceRequest request) {
        JSONArray places = FleetState.copyOf("places");
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.optJSONObject(i);
            if (place.optString("id").equals(request.getPlaceId())) {
                return Tasks.forResult(FetchPlaceResponse.newInstance(Place.builder()
                        .setId(place.optString("id"))
                        .setDisplayName(place.optString("name"))
                        .setFormattedAddress(place.optString("address"))
                        .setLocation(new LatLng(place.optDouble("lat"), place.optDouble("lng")))
                        .build()));
            }
        }
        return Tasks.forException(new ApiException(new Status(PlacesStatusCodes.NOT_FOUND, "no place " + request.getPlaceId())));
    }
}

package host;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the renderer's camera-update factory (which MapsInitializer loads from the Play
 * services APK the host lacks): each CameraUpdate carries a Move that ShadowGoogleMap applies to
 * its camera. Bounds are fitted in Web Mercator with 256 dp world tiles, as the SDK does.
 */
@Implements(CameraUpdateFactory.class)
public class ShadowCameraUpdateFactory {

    /** What an update does: the camera it leads to from the current one, in a map view of a size (px). */
    interface Move {
        CameraPosition from(CameraPosition current, int width, int height, float density);
    }

    private static CameraUpdate update(Move move) {
        return ReflectionHelpers.callConstructor(CameraUpdate.class,
                ClassParameter.from(IObjectWrapper.class, ObjectWrapper.wrap(move)));
    }

    @Implementation
    protected static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        if (cameraPosition == null) {
            throw new NullPointerException("cameraPosition must not be null");
        }
        return update((current, width, height, density) -> cameraPosition);
    }

    @Implementation
    protected static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        if (bounds == null) {
            throw new NullPointerException("bounds must not be null");
        }
        return update((current, width, height, density) -> {
            if (width <= 0 || height <= 0) {
                throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occurred for the map view."
                        + "  Either wait until layout has occurred or use newLatLngBounds(LatLngBounds, int, int, int) which allows you"
                        + " to specify the map's dimensions.");
            }
            return fit(bounds, width, height, padding, density);
        });
    }

    @Implementation
    protected static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        if (bounds == null) {
            throw new NullPointerException("bounds must not be null");
        }
        return update((current, viewWidth, viewHeight, density) -> fit(bounds, width, height, padding, density));
    }

    /** The north-up, untilted camera that shows the bounds in width x height px less the padding on each side. */
    static CameraPosition fit(LatLngBounds bounds, int width, int height, int padding, float density) {
        double west = PlainMapView.x(bounds.southwest.longitude);
        double east = PlainMapView.x(bounds.northeast.longitude);
        if (east < west) {
            east += 1; // the bounds cross the 180th meridian
        }
        double north = PlainMapView.y(bounds.northeast.latitude);
        double south = PlainMapView.y(bounds.southwest.latitude);
        double widthDp = Math.max(1, width - 2 * padding) / density;
        double heightDp = Math.max(1, height - 2 * padding) / density;
        // A world 256 * 2^zoom dp across; an empty span fits at any zoom, and the map caps it.
        double zoom = Math.min(Math.log(widthDp / (256 * (east - west))), Math.log(heightDp / (256 * (south - north)))) / Math.log(2);
        LatLng centre = new LatLng(PlainMapView.latitude((north + south) / 2), PlainMapView.longitude((west + east) / 2));
        return new CameraPosition(centre, (float) zoom, 0, 0);
    }
}

/*
 * Keeps a marker's options and later changes in the shadow itself, where the SDK forwards them to
 * its renderer delegate; changes to position, visibility or the open info window ask the map's
 * shadow to redraw, and a removed marker no longer reaches any map.
 */
package host;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

/**
 * Stand-in for a marker the Maps SDK's renderer keeps (behind Marker's delegate, in the Play
 * services APK the host lacks): its options as added, then what the app changes (position,
 * visibility, tag, info window, removal), read back by the map's PlainMapView.
 */
@Implements(Marker.class)
public class ShadowMarker {
    @RealObject private Marker real;
    private GoogleMap map;
    LatLng position;
    String title;
    BitmapDescriptor icon;
    float anchorU;
    float anchorV;
    float alpha;
    boolean visible;
    private Object tag;

    static ShadowMarker shadow(Marker marker) {
        return Shadow.extract(marker);
    }

    void init(GoogleMap map, MarkerOptions options) {
        this.map = map;
        position = options.getPosition();
        title = options.getTitle();
        icon = options.getIcon();
        anchorU = options.getAnchorU();
        anchorV = options.getAnchorV();
        alpha = options.getAlpha();
        visible = options.isVisible();
    }

    private void changed() {
        if (map != null) {
            ShadowGoogleMap.shadow(map).changed();
        }
    }

    @Implementation
    protected LatLng getPosition() {
        return position;
    }

    @Implementation
    protected void setPosition(LatLng latLng) {
        if (latLng == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        position = latLng;
        changed();
    }

    @Implementation
    protected String getTitle() {
        return title;
    }

    @Implementation
    protected boolean isVisible() {
        return visible;
    }

    @Implementation
    protected void setVisible(boolean visible) {
        this.visible = visible;
        changed();
    }

    @Implementation
    protected Object getTag() {
        return tag;
    }

    @Implementation
    protected void setTag(Object tag) {
        this.tag = tag;
    }

    /** One info window is open on a map at a time. */
    @Implementation
    protected void showInfoWindow() {
        if (map != null) {
            ShadowGoogleMap.shadow(map).infoWindow = real;
            changed();
        }
    }

    @Implementation
    protected boolean isInfoWindowShown() {
        return map != null && ShadowGoogleMap.shadow(map).infoWindow == real;
    }

    @Implementation
    protected void remove() {
        if (map != null) {
            ShadowGoogleMap.shadow(map).remove(real);
            map = null;
        }
    }

    /**
     * Equal only to the very same Marker object, and hashed by identity, whereas the SDK compares
     * and hashes markers through their renderer delegates.
     */
    @Implementation
    public boolean equals(Object other) {
        return other == real;
    }

    @Implementation
    public int hashCode() {
        return System.identityHashCode(real);
    }
}

/*
 * Keeps a polyline's points, colour, width and visibility in the shadow, where the SDK forwards
 * them to its renderer delegate; hiding or removing it asks the map's shadow to redraw.
 */
package host;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a polyline the Maps SDK's renderer keeps (behind Polyline's delegate, in the Play
 * services APK the host lacks): its points, colour, width and visibility, read back by the map's
 * PlainMapView, until it is removed.
 */
@Implements(Polyline.class)
public class ShadowPolyline {
    @RealObject private Polyline real;
    private GoogleMap map;
    List<LatLng> points;
    int color;
    float width;
    boolean visible;

    static ShadowPolyline shadow(Polyline polyline) {
        return Shadow.extract(polyline);
    }

    void init(GoogleMap map, PolylineOptions options) {
        this.map = map;
        points = new ArrayList<>(options.getPoints());
        color = options.getColor();
        width = options.getWidth();
        visible = options.isVisible();
    }

    @Implementation
    protected List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    @Implementation
    protected int getColor() {
        return color;
    }

    @Implementation
    protected float getWidth() {
        return width;
    }

    @Implementation
    protected boolean isVisible() {
        return visible;
    }

    @Implementation
    protected void setVisible(boolean visible) {
        this.visible = visible;
        if (map != null) {
            ShadowGoogleMap.shadow(map).changed();
        }
    }

    @Implementation
    protected void remove() {
        if (map != null) {
            ShadowGoogleMap.shadow(map).remove(real);
            map = null;
        }
    }

    @Implementation
    public boolean equals(Object other) {
        return other == real;
    }

    @Implementation
    public int hashCode() {
        return System.identityHashCode(real);
    }
}

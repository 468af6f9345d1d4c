package host;

import android.widget.FrameLayout;

import com.google.android.gms.dynamic.DeferredLifecycleHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the panel the Maps SDK puts into a map container when its renderer can't be loaded
 * from the Play services APK, as on this host (MapView.onCreate shows it): the container gets the
 * plain view of its map instead, so the screen shows a map.
 */
@Implements(DeferredLifecycleHelper.class)
public class ShadowDeferredLifecycleHelper {

    @Implementation
    protected static void showGooglePlayUnavailableMessage(FrameLayout frame) {
        PlainMapView.showIn(frame, ShadowGoogleMap.of(frame, frame.getContext()));
    }
}

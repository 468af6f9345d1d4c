package host;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for what SupportMapFragment gets from the map renderer in the Play services APK, which
 * the host lacks: its view is a plain frame holding the PlainMapView of the fragment's map (where
 * the SDK would show its "Play services unavailable" panel), and getMapAsync hands that map over.
 * The fragment's own lifecycle calls stay real; without a renderer they have nothing to forward to.
 */
@Implements(SupportMapFragment.class)
public class ShadowSupportMapFragment {
    @RealObject private SupportMapFragment real;

    @Implementation
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        PlainMapView.showIn(frame, ShadowGoogleMap.of(real, inflater.getContext()));
        frame.setClickable(true);
        return frame;
    }

    @Implementation
    protected void getMapAsync(OnMapReadyCallback callback) {
        ShadowGoogleMap.whenReady(real, real.getContext(), callback);
    }
}

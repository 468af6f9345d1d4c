package app.overlays;

import java.util.Locale;

import app.journeys.tasks.PointType;

/**
 * A map picture centred on one point. Without a marker style the point gets the plain marker;
 * with one, the numbered marker of that style.
 */
public final class PointSnapshotRequest extends PendingRequest {
    public final double latitude;
    public final double longitude;
    public final PointType markerStyle;
    public final long markerLabel;

    public PointSnapshotRequest(double latitude, double longitude, int width, int height, BitmapListener listener) {
        this(latitude, longitude, null, 0, width, height, listener);
    }

    public PointSnapshotRequest(double latitude, double longitude, PointType markerStyle, long markerLabel,
                                int width, int height, BitmapListener listener) {
        super(String.format(Locale.US, "map_point_%.6f_%.6f_%d_%s_%dx%d", latitude, longitude, markerLabel,
                markerStyle, width, height), width, height, listener);
        this.latitude = latitude;
        this.longitude = longitude;
        this.markerStyle = markerStyle;
        this.markerLabel = markerLabel;
    }
}

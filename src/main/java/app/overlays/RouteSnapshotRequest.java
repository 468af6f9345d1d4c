package app.overlays;

import java.util.ArrayList;

/**
 * A map picture of a route: its stops (GeoFenceRow, numbered markers) and the path between them
 * (GeoFenceRow points of the line).
 */
public final class RouteSnapshotRequest extends PendingRequest {
    public final ArrayList stops;
    public final ArrayList path;

    public RouteSnapshotRequest(String id, ArrayList stops, ArrayList path, int width, int height, BitmapListener listener) {
        super(id, width, height, listener);
        this.stops = stops;
        this.path = path;
    }
}

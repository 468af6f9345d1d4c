package app.journeys.tasks;

/**
 * One point of a stored journey, a row of JourneyPointEntity: a step (start, stop, end, with its
 * address) or a point of the route line, in order idx.
 */
public final class GeoFenceRow {
    public final String journeyId;
    public final PointType type;
    public final long idx;
    public final double latitude;
    public final double longitude;
    public final String address;

    public GeoFenceRow(String journeyId, PointType type, long idx, double latitude, double longitude, String address) {
        this.journeyId = journeyId;
        this.type = type;
        this.idx = idx;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }
}

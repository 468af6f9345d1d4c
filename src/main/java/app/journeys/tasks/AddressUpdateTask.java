package app.journeys.tasks;

/**
 * A stored journey, one row of JourneyEntity: the trip geofence's id, name and external id, its
 * route distance (m) and duration (ms), its creation time (idx, the list order) and where it came
 * from.
 */
public final class AddressUpdateTask {
    public final String id;
    public final String name;
    public final String extId;
    public final double distance;
    public final long duration;
    public final long idx;
    public final CacheState cache;

    public AddressUpdateTask(String id, String name, String extId, double distance, long duration, long idx,
                             CacheState cache) {
        this.id = id;
        this.name = name;
        this.extId = extId;
        this.distance = distance;
        this.duration = duration;
        this.idx = idx;
        this.cache = cache;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AddressUpdateTask)) {
            return false;
        }
        AddressUpdateTask that = (AddressUpdateTask) other;
        return java.util.Objects.equals(id, that.id) && java.util.Objects.equals(name, that.name)
                && java.util.Objects.equals(extId, that.extId) && distance == that.distance
                && duration == that.duration && idx == that.idx && cache == that.cache;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(id, name, extId, distance, duration, idx, cache);
    }
}

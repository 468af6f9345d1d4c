package app.journeys.tasks;

/**
 * Where a stored journey (JourneyEntity.cache, by ordinal) came from: read back from the fleet
 * server, or created on this device.
 */
public enum CacheState {
    __fetched__,
    __created__
}

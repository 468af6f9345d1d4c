package app.ui4;

/**
 * Marks the screen that lists the fleets and handles leaving one (FleetsActivity). Hosts that implement it are cast back to their activity by the fragments that report to them.
 */
public interface FleetListener {
}

package app.ui4;

/**
 * Marks the screen that acts on fleet rows (FleetsActivity). Hosts that implement it are cast back to their activity by the fragments that report to them.
 */
public interface FleetActionListener {
}

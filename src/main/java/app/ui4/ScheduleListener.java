package app.ui4;

/**
 * Marks the host that applies a suggested schedule (ScheduleActivity). Hosts that implement it are cast back to their activity by the fragments that report to them.
 */
public interface ScheduleListener {
}

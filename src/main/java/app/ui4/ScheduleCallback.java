package app.ui4;

/**
 * Marks the host of the own/suggested schedule switch (ScheduleActivity). Hosts that implement it are cast back to their activity by the fragments that report to them.
 */
public interface ScheduleCallback {
}

package app.ui4;

/**
 * Marks the host of the work-hours rows (ScheduleActivity). Hosts that implement it are cast back to their activity by the fragments that report to them.
 */
public interface ScheduleListener2 {
}

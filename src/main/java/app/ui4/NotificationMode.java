/*
 * Eight notification modes: four base modes, each with a forced variant.
 */
package app.ui4;

public enum NotificationMode {
    AUTOMATIC,
    MANUAL,
    UNMONITORED,
    AUTOMATIC_FORCED,
    MANUAL_FORCED,
    UNMONITORED_FORCED,
    MUTED,
    MUTED_FORCED
}

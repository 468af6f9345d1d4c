/*
 * Names three constraint values: unmetered network, idle device and charging device.
 */
package app.jobs;

public enum JobConstraint {
    NETWORK_UNMETERED,
    DEVICE_IDLE,
    DEVICE_CHARGING
}

package app.services;

/**
 * Where a LoadTask is in its one run: not started, running, or done (delivered or cancelled).
 */
public enum TaskStatus {
    PENDING,
    RUNNING,
    FINISHED
}

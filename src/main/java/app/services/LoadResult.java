package app.services;

/**
 * A finished load on its way to the main thread: the task and what its load returned.
 */
public final class LoadResult {
    public final VehicleLoader task;
    public final Object data;

    public LoadResult(VehicleLoader task, Object data) {
        this.task = task;
        this.data = data;
    }
}

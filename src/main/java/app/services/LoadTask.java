package app.services;

/**
 * The name the vehicle class screen's starters (VehicleClassRunnable) use for the one-shot load:
 * status, worker.params, future and EXECUTOR come from VehicleLoader.
 */
public abstract class LoadTask extends VehicleLoader {
}

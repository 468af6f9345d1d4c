package app.service;

/**
 * One step of the sync-up run: a vehicle or schedule push that carries on with the next item.
 */
public interface Step extends RetryCallback {
}

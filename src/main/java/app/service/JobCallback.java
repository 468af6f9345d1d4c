package app.service;

/**
 * Receiver of a single reloaded job (TaskRunner kind 6).
 */
public interface JobCallback {
}

package app.service;

/**
 * Receiver of a single reloaded job (TaskRunner kind 6). Every ActionCallback is one; the
 * MultiCallback of the job screen and the journey editor is what TaskRunner gets.
 */
public interface JobCallback {
}

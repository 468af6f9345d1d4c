/*
 * Unit of work that Background.runInBackground hands to its thread pool.
 */
package app.ui4;

public interface BackgroundTask {
    void execute();
}

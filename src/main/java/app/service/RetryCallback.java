package app.service;

/**
 * Continuation of the sync-up run after one item was pushed (SyncCompletionListener): count it
 * and go on, or go on without counting it.
 */
public interface RetryCallback {
    void runIncremented();

    void runNext();
}

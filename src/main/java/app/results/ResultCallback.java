package app.results;

import app.service.results.JobResultCallback;

/**
 * Outcome of a job change sent to the fleet server. onDone reports a confirmed change, onFailure a
 * change refused before it was sent (checked locally); onSuccess and onError come from the update
 * listeners.
 */
public interface ResultCallback extends JobResultCallback {
    void onDone();

    void onFailure(int code, String message);
}

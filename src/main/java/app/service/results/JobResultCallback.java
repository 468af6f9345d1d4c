package app.service.results;

/**
 * Outcome of a job update: success, or an error code with a message.
 */
public interface JobResultCallback {
    void onSuccess();

    void onError(int code, String message);
}

package app.service;

/**
 * Completion callback for async operations, reporting done or an error message.
 */
public interface LaunchCallback {
    /**
     * Errors arrive as plain strings; ForwardingCallback turns a ServiceError into its message
     * first.
     */
    void onDone2();
    void onError(String errorMessage);
}

package app.common;

/**
 * Outcome of a request whose failure carries no detail: onSuccess with the result, or onError.
 */
public interface ResultCallback {
    void onError();

    void onSuccess(Object result);
}

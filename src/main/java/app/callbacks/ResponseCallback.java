package app.callbacks;

import app.results.ResultCallback;

/**
 * Base of callbacks that only tell a failure with its code and text (onEvent) from a success
 * (onComplete). It answers both the job update listeners (onSuccess / onError) and the local
 * checks and vehicle updates (onDone / onFailure) through those two methods.
 */
public abstract class ResponseCallback implements ResultCallback {

    public abstract void onEvent(int code, String text);

    public abstract void onComplete();

    @Override
    public final void onSuccess() {
        onComplete();
    }

    @Override
    public final void onDone() {
        onComplete();
    }

    @Override
    public final void onError(int code, String message) {
        onEvent(code, message);
    }

    @Override
    public final void onFailure(int code, String message) {
        onEvent(code, message);
    }
}

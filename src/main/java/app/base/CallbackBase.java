package app.base;

import app.results.ResultCallback;

/**
 * A job-update callback reduced to two outcomes: onSuccess for a confirmed change, onFail for a
 * change refused locally or by the server.
 */
public abstract class CallbackBase implements ResultCallback {

    @Override
    public abstract void onSuccess();

    public abstract void onFail(int code, String message);

    @Override
    public void onDone() {
        onSuccess();
    }

    @Override
    public void onFailure(int code, String message) {
        onFail(code, message);
    }

    @Override
    public void onError(int code, String message) {
        onFail(code, message);
    }
}

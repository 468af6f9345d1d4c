package app.callbacks;

import app.results.ResultCallback;

/**
 * Base of the job-screen update callbacks. A refused or failed update (onFailure, onError) reaches
 * onResult with its code and message, so the screen can put the old value back and say why; a
 * confirmed update (onDone, onSuccess) reaches onCleared.
 */
public abstract class ResultListener implements ResultCallback {
    public abstract void onResult(int code, String value);

    public abstract void onCleared();

    @Override
    public void onDone() {
        onCleared();
    }

    @Override
    public void onSuccess() {
        onCleared();
    }

    @Override
    public void onFailure(int code, String message) {
        onResult(code, message);
    }

    @Override
    public void onError(int code, String message) {
        onResult(code, message);
    }
}

package callbacks;

import app.lifecycle.BooleanCallback;

import com.mivaren.apis.listeners.TLCompletionListener;

/**
 * One boolean outcome, whichever way it comes in: as a BooleanCallback (logout) or as the SDK's
 * completion (engine start). Implementers only write onComplete.
 */
public interface CompletionCallback extends BooleanCallback, TLCompletionListener {
    void onComplete(boolean success);

    @Override
    default void onResult(boolean value) {
        onComplete(value);
    }

    @Override
    default void OnSuccess() {
        onComplete(true);
    }

    @Override
    default void OnFail(int code, String msg) {
        onComplete(false);
    }
}

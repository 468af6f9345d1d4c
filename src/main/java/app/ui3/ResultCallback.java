/*
 * Result listener that forwards every result to JobTaskFragment.updateValueOnUi with the owning
 * fragment, the JSON text and the request id. onCleared does nothing.
 */
package app.ui3;

import app.callbacks.ResultListener;

public final class ResultCallback extends ResultListener {

    public final int mode;

    public final JobTaskFragment owner;

    @Override
    public final void onCleared() {
    }

    @Override
    public final void onResult(int requestId, String resultJson) {
        // Each case, default included, makes the same call, so mode picks no different behaviour
        // and an unknown mode still updates the owner.
        switch (mode) {
            case 0:
                JobTaskFragment.updateValueOnUi(owner, resultJson, requestId);
                break;
            case 1:
                JobTaskFragment.updateValueOnUi(owner, resultJson, requestId);
                break;
            default:
                JobTaskFragment.updateValueOnUi(owner, resultJson, requestId);
                break;
        }
    }

    /** A refused update as DateUpdateRunnable reports it (code 192): the same path as onFailure. */
    public final void onEvent(int code, String text) {
        onFailure(code, text);
    }

    public ResultCallback(JobTaskFragment fragment, int type) {
        super();
        mode = type;
        owner = fragment;
    }
}

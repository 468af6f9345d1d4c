/*
 * Reacts to a failed token request for JobListFragment. onError2 ignores the error text and posts
 * DeferredAction 5 through the fragment's runOnUi when the action is 1, or DeferredAction 6 for
 * any other action. Success does nothing.
 */
package app.ui3;

import app.service.ResultCallback;

public final class TokenCallback implements ResultCallback {
    public final int action;
    public final JobListFragment host;

    public TokenCallback(JobListFragment host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void onDone() {
    }

    @Override
    public final void onError2(String error) {
        int i = this.action;
        JobListFragment mvInstance = this.host;
        switch (i) {
            case 1: {
                mvInstance.runOnUi(new DeferredAction(5, this));
                return;
            }
            default: {
                mvInstance.runOnUi(new DeferredAction(6, this));
                return;
            }
        }
    }
}

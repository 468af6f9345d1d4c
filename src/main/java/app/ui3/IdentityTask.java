package app.ui3;

import com.talvolia.R;
import com.talvolia.datamodel.BWHumanIdentity;

import app.controls.TaskRunnable;

import java.util.ArrayList;

/**
 * Runs on the UI thread once the identity lookup behind a customer's org-field form ends
 * (ResultDispatcher2 kind 2, whose target is the form's TextActionRunner). Kind 0: the identity
 * was found and its org fields are shown (TaskRunnable 15). Kind 1: the lookup failed and the form
 * shows an error message instead (TaskRunnable 14).
 */
public final class IdentityTask implements Runnable {
    public final ResultDispatcher2 dispatcher;
    public final BWHumanIdentity identity;
    public final int kind;

    public IdentityTask(ResultDispatcher2 dispatcher, BWHumanIdentity identity, int kind) {
        this.dispatcher = dispatcher;
        this.identity = identity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        TextActionRunner request = (TextActionRunner) dispatcher.target;
        switch (kind) {
            case 0:
                new TaskRunnable(15, request, new ArrayList<>(identity.getFields())).run();
                return;
            default:
                new TaskRunnable(14, request, request.host.getString(R.string.something_went_wrong)).run();
                return;
        }
    }
}

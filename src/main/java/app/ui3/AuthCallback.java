/*
 * Forwards the outcome of a request about one job to the activity that made it, always through
 * runOnUiThreadIfResumed. An event's message goes to a single runnable, while completion hands
 * BackgroundTask op 0 the job, the target state and the card views captured at construction.
 */
package app.ui3;

import com.talvolia.datamodel.BWJob;
import com.mivaren.apis.objects.TLJob;

import app.callbacks.ResponseCallback;
import app.ui.BaseFragmentActivity;

public final class AuthCallback extends ResponseCallback {

    public final JobProgressTask presenter;
    public final BWJob job;
    public final BaseFragmentActivity activity;
    public final TLJob.State state;
    public final JobCardViews holder;


    public AuthCallback(JobProgressTask presenter, BaseFragmentActivity activity, BWJob job, TLJob.State state, JobCardViews holder) {
        this.presenter = presenter;
        this.activity = activity;
        this.job = job;
        this.state = state;
        this.holder = holder;
    }

    @Override
    public final void onEvent(int status, String message) {
        // The status code is not passed on; the runnable gets only this callback, the job and the
        // message.
        Runnable r = new androidx.emoji2.text.n_2(this, job, message, 10);
        activity.runOnUiThreadIfResumed(r);
    }

    @Override
    public final void onComplete() {
        // Success applies the stored state to the job and marks its card done, through op 0 of
        // BackgroundTask.
        activity.runOnUiThreadIfResumed(new BackgroundTask(this, job, state, holder, 0));
    }

}

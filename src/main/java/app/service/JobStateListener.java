/*
 * Handles the result of a remote state change for one job held by JobManager. On success the job's
 * state is set to state; on failure it is set to newState and the error text is forwarded with
 * code 0. In both cases the job state is written before the optional ResultCallback hears onDone
 * or onError.
 */
package app.service;

import com.mivaren.apis.listeners.TLCompletionListener;
import com.mivaren.apis.objects.TLJob;

import app.results.ResultCallback;

public final class JobStateListener implements TLCompletionListener {
    public final TLJob.State state;
    public final JobManager repository;
    public final int jobId;
    /**
     * May be null; both outcomes check it before calling.
     */
    public final ResultCallback callback;
    public final TLJob.State newState;

    @Override
    public final void OnFail(int i, String str) {
        TLJob.State previousState = state;
        TLJob.StateId(previousState);

         // The error code from the service is not passed on; the callback always receives 0.
         JobManager.setJobState(repository, jobId, newState);
        ResultCallback callback = this.callback;
        if(callback != null) {
            callback.onError(0, str);
        }
    }

    @Override
    public final void OnSuccess() {
        TLJob.State state = this.state;
        TLJob.StateId(state);
        JobManager.setJobState(repository, jobId, state);
        ResultCallback callback = this.callback;
        if(callback != null) {
            callback.onDone();
        }
    }
    public JobStateListener(JobManager repository, TLJob.State state, int jobId, ResultCallback callback, TLJob.State newState)
    {
        this.repository = repository;
        this.state = state;
        this.jobId = jobId;
        this.callback = callback;
        this.newState = newState;

    }
}

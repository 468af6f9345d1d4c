/*
 * Receives the result of a job state change started from JobDetailActivity and hands the follow-up
 * work to runOnUiThreadIfResumed. On success, JobStateRunnable gets the job, the requested state,
 * the JobManager and the activity. On failure, a task built from this callback, the job, the
 * message and 2 is posted instead.
 */
package app.ui;

import com.talvolia.activities.JobDetailActivity;
import com.talvolia.datamodel.BWJob;
import com.mivaren.apis.objects.TLJob;

import app.base.CallbackBase;
import app.jobs.JobStateRunnable;
import app.service.JobManager;

public final class JobDetailStateCallback extends CallbackBase {
    public final JobDetailDialogCallback parentCallback;
    public final JobDetailActivity activity;
    public final JobManager jobStore;
    public final TLJob.State state;
    public final BWJob job;

    @Override
    public void onFail(final int n, final String s) {
        final androidx.emoji2.text.n_2 task = new androidx.emoji2.text.n_2(this, this.job, s, 2);
        this.activity.runOnUiThreadIfResumed(task);
    }

    public JobDetailStateCallback(final JobDetailDialogCallback a, final JobDetailActivity b, final BWJob c, final TLJob.State d, final JobManager e) {
        this.parentCallback = a;
        this.activity = b;
        this.job = c;
        this.state = d;
        this.jobStore = e;
    }

    @Override
    public void onSuccess() {
        this.activity.runOnUiThreadIfResumed(new JobStateRunnable(this, this.job, this.state, this.jobStore, this.activity, 1));
    }

}

/*
 * Returns the outcome of a job action to JobDetailActivity by wrapping each result in a runnable
 * handed to runOnUiThreadIfResumed. On failure, JobActionRunnable receives the code, message, job,
 * activity and JobManager. On success, TaskRunnable kind 8 receives this callback and the
 * activity.
 */
package app.ui;

import com.talvolia.activities.JobDetailActivity;
import com.talvolia.datamodel.BWJob;

import app.base.CallbackBase;
import app.service.JobManager;
import app.controls.TaskRunnable;

public final class JobDetailDialogCallback extends CallbackBase {
    public final JobDetailActivity baseActivity;
    public final JobDetailActivity activity;
    public final JobManager jobStore;
    public final BWJob job;

    @Override
    public void onFail(final int n, final String s) {
        this.activity.runOnUiThreadIfResumed(new JobActionRunnable(this, n, this.job, this.activity, this.jobStore, s));
    }

    @Override
    public void onSuccess() {
        this.activity.runOnUiThreadIfResumed(new TaskRunnable(8, this, this.activity));
    }

    public JobDetailDialogCallback(final JobDetailActivity baseActivity, final JobDetailActivity activity, final BWJob job, final JobManager jobStore) {
        this.baseActivity = baseActivity;
        this.activity = activity;
        this.job = job;
        this.jobStore = jobStore;
    }
}

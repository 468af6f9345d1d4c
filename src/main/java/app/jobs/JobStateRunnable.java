package app.jobs;

import com.mivaren.apis.objects.TLJob;
import com.talvolia.activities.JobDetailActivity;
import com.talvolia.datamodel.BWJob;

import app.service.JobManager;
import app.ui.JobDetailStateCallback;

/**
 * Runs on the job detail screen's UI thread once the state picked for a job has been accepted.
 * Marking the job done was refused while it had no state, so the job takes the new state and is
 * marked done again, reporting to the same dialog callback as the first attempt.
 */
public final class JobStateRunnable implements Runnable {
    public final JobDetailStateCallback owner;
    public final BWJob job;
    public final TLJob.State state;
    public final JobManager jobStore;
    public final JobDetailActivity activity;
    public final int kind;

    public JobStateRunnable(JobDetailStateCallback owner, BWJob job, TLJob.State state, JobManager jobStore,
                            JobDetailActivity activity, int kind) {
        this.owner = owner;
        this.job = job;
        this.state = state;
        this.jobStore = jobStore;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        job.setState(state);
        jobStore.updateJobProgress(job, TLJob.Progress.done, owner.parentCallback);
    }
}

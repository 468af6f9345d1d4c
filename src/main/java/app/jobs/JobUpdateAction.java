package app.jobs;

import com.talvolia.datamodel.BWJob;

import app.service.JobManager;
import app.ui3.JobListAdapter;
import app.ui3.JobListFragment;

/**
 * Runs on the UI thread after a broadcast about one job: its row in the job list is replaced by
 * the job service's current copy, or removed when the service no longer has it. Jobs not shown
 * in the list are left alone.
 */
public final class JobUpdateAction implements Runnable {
    public final int jobId;
    public final int kind;
    public final JobListFragment fragment;

    public JobUpdateAction(int jobId, int kind, JobListFragment fragment) {
        this.jobId = jobId;
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        JobManager manager = fragment.getJobService();
        JobListAdapter adapter = fragment.jobAdapter;
        if (manager == null || adapter == null) {
            return;
        }
        for (int position = 0; position < adapter.getCount(); position++) {
            BWJob shown = adapter.getItem(position);
            if (shown != null && shown.getId() == jobId) {
                BWJob current = manager.getJob(jobId);
                adapter.remove(shown);
                if (current != null) {
                    adapter.insert(current, position);
                }
                return;
            }
        }
    }
}

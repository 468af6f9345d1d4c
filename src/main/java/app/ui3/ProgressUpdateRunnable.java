/*
 * Applies a progress change to a job, then either asks the user to pick a job state or shows a
 * message. All values are captured at construction, so the work can run later as a Runnable. The
 * bottom sheet passes the user's choice to a JobCallbacks built from the same task, activity, job
 * and row.
 */
package app.ui3;

import com.talvolia.R;
import com.talvolia.datamodel.BWJob;
import com.mivaren.apis.objects.TLJob;

import app.dialogs.DialogUtils;
import app.ui.BaseFragmentActivity;
import app.ui.JobCallbacks;

public final class ProgressUpdateRunnable implements Runnable {
    public final JobProgressTask holder;
    public final BWJob job;
    public final TLJob.Progress progress;
    public final TLJob.Progress completedProgress;
    public final int stateCode;
    public final BaseFragmentActivity activity;
    public final JobCardViews row;
    public final String message;

    @Override
    public final void run() {
        JobCardViews row = this.row;
        JobProgressTask holder = this.holder;
        TLJob.Progress progress = this.progress;
        BWJob job = this.job;
        // Progress is set before either branch, so the job already holds the new value when the
        // sheet or dialog appears.
        job.setProgress(progress);
        // The state picker opens only when the completed progress is done and the code equals 196;
        // any other combination falls through to the message dialog.
        if (completedProgress == TLJob.Progress.done && stateCode == 196) {
            InfoBottomSheet bottomSheet = new InfoBottomSheet(job.getTitle()
                    , activity.getString(R.string.select_job_state)
                    , BWJob.getAllStateStringButNoneAndRisk(activity)
                    , new JobCallbacks(holder, activity, job, row, 2));
            bottomSheet.show(activity.getSupportFragmentManager(), "BottomSheetFragmentTag");
        } else {
            // This local activity comes from the data source's weak reference, not from the field;
            // if that activity has been collected, the message is dropped.
            BaseFragmentActivity activity = (BaseFragmentActivity) holder.dataSource.activityRef.get();
            if (activity != null) {
                DialogUtils.showDialog(activity, job.getTitle(), message, null);
            }
        }
    }

    public ProgressUpdateRunnable(JobProgressTask holder, BWJob job, TLJob.Progress progress, TLJob.Progress completedProgress, int stateCode, BaseFragmentActivity activity, JobCardViews row, String message) {
        this.holder = holder;
        this.job = job;
        this.progress = progress;
        this.completedProgress = completedProgress;
        this.stateCode = stateCode;
        this.activity = activity;
        this.row = row;
        this.message = message;
    }
}

package app.ui3;

import android.view.View;

import com.talvolia.R;
import com.talvolia.datamodel.BWJob;

import app.ui.BaseFragmentActivity;
import app.ui.JobCallbacks;

/**
 * Tap on a job card's progress: a bottom sheet lists the progress values, and the one picked goes
 * to JobListAdapter.updateProgress for this card (through JobCallbacks). Nothing opens once the
 * activity is gone or while the card has no job.
 */
public final class JobProgressClickListener implements View.OnClickListener {
    public final JobListAdapter owner;
    public final JobCardViews holder;

    public JobProgressClickListener(JobListAdapter owner, JobCardViews holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        BaseFragmentActivity activity = owner.activityRef.get();
        BWJob job = holder.job;
        if (activity == null || job == null) {
            return;
        }
        InfoBottomSheet sheet = new InfoBottomSheet(job.getTitle(),
                activity.getString(R.string.select_job_progress),
                BWJob.getAllProgressString(activity),
                new JobCallbacks(this, holder, job, activity, 3));
        sheet.show(activity.getSupportFragmentManager(), "BottomSheetFragmentTag");
    }
}

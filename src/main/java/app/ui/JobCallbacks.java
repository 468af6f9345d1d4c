/*
 * Serves as a StringCallback and a TimeMillisCallback for job and customer screens, with kind and
 * the Object fields set per role and cast back when a value arrives. A job-state string becomes a
 * TLJob.State sent to updateJobState along with the job's current state. A progress string becomes
 * a progress value for JobListAdapter, and a date becomes a stored time shown in the form.
 */
package app.ui;


import androidx.fragment.app.FragmentActivity;

import com.talvolia.activities.JobDetailActivity;
import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWOrgFieldDate;
import com.mivaren.apis.objects.TLJob;

import app.service.JobManager;
import app.ui3.AuthCallback;
import app.ui3.CreateCustomerFragment;
import app.ui3.JobCardViews;
import app.ui3.JobListAdapter;
import app.ui3.JobProgressClickListener;
import app.ui3.JobProgressTask;
import app.ui3.StringCallback;
import app.ui4.TimeMillisCallback;


// kind selects which of the callback roles this instance plays
public final class JobCallbacks implements StringCallback, TimeMillisCallback {

    public final int kind;
    /**
     * In the date role this field holds the String field key passed to updateFieldValue.
     */
    public final Object job;
    public final Object owner;
    public final Object target;
    public final Object extra;

    @Override
    public final void onResult(final String value) {
        switch (this.kind) {
            case 0: {
                // Kind 0 expects owner, target and extra to be a JobDetailDialogCallback, a
                // JobDetailActivity and a JobManager. JobDetailStateCallback gets all of them plus
                // the new state.
                final JobDetailDialogCallback owner = (JobDetailDialogCallback) this.owner;
                final JobDetailActivity target = (JobDetailActivity) this.target;
                final JobManager jobStore = (JobManager) this.extra;
                final BWJob job = (BWJob) this.job;
                final TLJob.State stateFromString = BWJob.getStateFromString(target, value);
                jobStore.updateJobState(job.getId(), job.state(), stateFromString, new JobDetailStateCallback(owner, target, job, stateFromString, jobStore));
                return;
            }
            case 2: {
                final JobProgressTask owner3 = (JobProgressTask) this.owner;
                final BaseFragmentActivity activity = (BaseFragmentActivity) this.target;
                final BWJob myJob = (BWJob) this.job;
                final JobCardViews jobCardViews = (JobCardViews) this.extra;
                // Unlike kind 0, the JobManager here comes from the activity's getSyncService
                // instead of a stored field, and AuthCallback also receives the JobCardViews.
                final TLJob.State stateFromString3 = BWJob.getStateFromString(activity, value);
                activity.getSyncService().updateJobState(myJob.getId(), myJob.state(), stateFromString3, new AuthCallback(owner3, activity, myJob, stateFromString3, jobCardViews));
                return;
            }
            // Any kind other than 0 and 2 is the progress role, and JobListAdapter.updateProgress
            // is reached through the click listener's owner.
            default: {
                final JobProgressClickListener owner4 = (JobProgressClickListener) this.owner;
                final JobCardViews jobCardViews2 = (JobCardViews) this.target;
                final BWJob bwjob = (BWJob) this.job;
                final BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity) this.extra;
                JobListAdapter.updateProgress(owner4.owner, jobCardViews2, bwjob, BWJob.getProgressFromString(baseFragmentActivity, value));
                return;
            }
        }
    }

    @Override
    public final void setTimeMillis(final long currentValue, final boolean b) {
        final CreateCustomerFragment fragment = (CreateCustomerFragment) this.owner;
        final BWOrgFieldDate bwOrgFieldDate = (BWOrgFieldDate) this.target;
        final FragmentActivity activity = (FragmentActivity) this.extra;
        final String fieldKey = (String) this.job;
        // When b is true nothing changes. Only a false b stores the time and refreshes the
        // displayed text, formatted with the field's time zone and time-included flag.
        if (!b) {
            bwOrgFieldDate.setCurrentValue(currentValue);
            fragment.updateFieldValue(BWOrgFieldDate.getValueString(activity, currentValue, bwOrgFieldDate.getTimeZone(), bwOrgFieldDate.isTimeIncluded()), fieldKey);
        }
    }

    public JobCallbacks(final Object owner, final Object target, final BWJob job, final Object extra, final int kind) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
        this.job = job;
        this.extra = extra;
    }

    /**
     * This constructor sets the same fields as the first one, with extra and job swapped in the
     * parameter list. Java picks the first constructor only when the third argument is statically
     * a BWJob.
     */
    public JobCallbacks(final Object owner, final Object target, final Object extra, final Object job, final int kind) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
        this.extra = extra;
        this.job = job;
    }
}

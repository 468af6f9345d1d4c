/*
 * When the dialog button is clicked, makes the edited filter the job manager's current filter,
 * saves it and reloads the jobs.
 */
package app.ui3;

import android.content.Context;
import android.content.DialogInterface;

import app.service.JobManager;

import com.talvolia.datamodel.BWJobFilter;

import java.lang.ref.WeakReference;

public final class SaveFilterClickListener implements DialogInterface.OnClickListener
{
    public final JobFilterHeaderFragment activity;
    public final WeakReference activityRef;
    public final JobFilterFragment filterHolder;

    public SaveFilterClickListener(JobFilterHeaderFragment activity, WeakReference activityRef, JobFilterFragment filterHolder)
    {
        this.activity = activity;
        this.activityRef = activityRef;
        this.filterHolder = filterHolder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Only the reference is checked. Once it is cleared the click does nothing, even though
        // activity is also held directly.
        if ((JobFilterHeaderFragment) activityRef.get() == null)
        {
            return;
        }
        JobManager jobManager = activity.getJobService();
        // The filter is set on the manager before saving and reloading, so the manager already
        // holds the new filter when loadJobs runs.
        BWJobFilter jobFilter = jobManager.filter = filterHolder.filter;
        BWJobFilter.saveFilter((Context) jobManager.contextRef.get(), jobFilter);
        jobManager.loadJobs(true, null);
    }
}

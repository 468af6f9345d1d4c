/*
 * Receives personal info for a job and passes it to the UI thread of the adapter's activity as a
 * MainThreadTask, with mode choosing task 9 or task 10. Errors are dropped without any reaction.
 */
package app.ui3;

import app.service.PersonalInfoCallback;
import app.ui.BaseFragmentActivity;

import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWPersonalInfo;

public final class JobPersonalInfoCallback implements PersonalInfoCallback
{
    public final int mode;
    public final JobListAdapter adapter;
    public final BWJob job;
    public final JobCardViews owner;

    public JobPersonalInfoCallback(JobListAdapter adapter, BWJob job, JobCardViews owner, int mode)
    {
        this.mode = mode;
        this.adapter = adapter;
        this.job = job;
        this.owner = owner;
    }

    @Override
    public final void onError2(String s)
    {
    }

    @Override
    public final void onPersonalInfo(BWPersonalInfo info)
    {
        int mode = this.mode;
        JobListAdapter adapter = this.adapter;
        switch (mode)
        {
            case 0:
            {
                // If the activity is no longer available, the info is discarded and no task is
                // created.
                BaseFragmentActivity activity = (BaseFragmentActivity) adapter.activityRef.get();
                if (activity != null)
                {
                    // The task receives this callback, so its job and owner fields travel with the
                    // info.
                    activity.runOnUiThreadIfResumed(new MainThreadTask(9, this, info));
                }
                break;
            }
            default:
            {
                BaseFragmentActivity activity = (BaseFragmentActivity) adapter.activityRef.get();
                if (activity != null)
                {
                    activity.runOnUiThreadIfResumed(new MainThreadTask(10, this, info));
                }
                break;
            }
        }
    }
}

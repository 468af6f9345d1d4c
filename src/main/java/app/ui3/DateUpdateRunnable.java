/*
 * Applies a picked date and time to a job task's date field. It updates the fragment's stored
 * value and label at once. If the job is done and the task is required on done, it sets the stored
 * job data back to the old date; otherwise it sends the new date to the server with a callback
 * that also knows the previous value.
 */
package app.ui3;

import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWJobTask;
import com.talvolia.datamodel.BWJobTaskDate;
import com.mivaren.apis.TLFleetManager;
import com.mivaren.apis.objects.TLJob;

import app.service.JobManager;
import app.service.JobUpdateCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public final class DateUpdateRunnable implements Runnable {
    public final int day;
    public final int hour;
    public final int minute;
    public final JobTaskFragment owner;
    public final int month;
    public final int year;

    public DateUpdateRunnable(JobTaskFragment owner, int year, int month, int day, int hour, int minute) {
        this.owner = owner;
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
    }

    @Override
    public final void run() {
        JobTaskFragment owner = this.owner;
        int year = this.year;
        int month = this.month;
        int i = this.day;
        int hour = this.hour;
        int minute = this.minute;
        int index = JobTaskFragment.DEFAULT_INDEX;
        Calendar cal = Calendar.getInstance();
        // The zone is set before the fields so the picked wall-clock time is read in the task's
        // zone; month follows Calendar's zero-based numbering, so 0 is the first month.
        cal.setTimeZone(owner.timeZone);
        cal.set(year, month, i, hour, minute, 0);
        // The old value is kept for the revert path and for JobUpdateCallback.
        long lastValueDate = owner.valueDate;
        owner.valueDate = cal.getTimeInMillis();
        owner.valueView.setText(BWJobTaskDate.getValueString(owner.requireContext(), owner.valueDate, owner.timeZone, owner.includeTime));
        JobManager jobService = owner.getJobService();
        int jobId = owner.jobId;
        int taskId = owner.tempTaskId;
        String str = owner.tempTaskTitle;
        long newDate = owner.valueDate;
        TimeZone timezone = owner.timeZone;
        ResultCallback tmpCallback = new ResultCallback(owner, 2);
        // The job list is read under its own lock; returning inside the block releases that lock.
        synchronized (jobService.jobs) {
            // a task required on done cannot change once its job is done: restore the old date
            for (BWJob job : (ArrayList<BWJob>) jobService.jobs) {
                if (job.getId() == jobId && job.getProgress() == TLJob.Progress.done) {
                    for (BWJobTask task : job.getTasks()) {
                        if (task.getJobTemplateTaskId() == taskId && task.isRequiredOnDone()) {
                            // The job service copy is set back to the previous date, and the
                            // failure goes to the same callback used for server results, with no
                            // request made.
                            jobService.setDateTaskValue(jobId, taskId, lastValueDate);
                            tmpCallback.onEvent(192, "UpdateJobTask KO: cant do it on done job ad requiredOnDoneTAsk");
                            return;
                        }
                    }
                }
            }
        }
        JobUpdateCallback newCallback = new JobUpdateCallback(jobService, newDate, jobId, taskId, str, tmpCallback, lastValueDate);
        TLFleetManager.UpdateJobTaskDate(jobId, taskId, str, newDate, timezone, newCallback);
    }
}

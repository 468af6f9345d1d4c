/*
 * Builds the sentence for one job-log entry and writes it into the holder's title. It runs after
 * the actor and target names have been resolved. The holder's current log type picks a string
 * resource and the order of its arguments. Some types also cast the log to a subtype to read a
 * vehicle label, a priority, a progress value, a task title, or before and after times.
 */
package app.ui3;

import android.content.Context;

import com.talvolia.R;
import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWJobLog;
import com.talvolia.datamodel.BWJobLogIdentityVehicle;
import com.talvolia.datamodel.BWJobLogPriority;
import com.talvolia.datamodel.BWJobLogProgress;
import com.talvolia.datamodel.BWJobLogTask;
import com.talvolia.datamodel.BWJobLogTime;

import app.ui4.DateFormatter;

public final class JobLogMessageTask implements Runnable {
    public final JobLogViewHolder owner;
    public final BWJobLog log;
    public final String actorName;
    public final String targetName;
    public final Context context;

    public JobLogMessageTask(JobLogViewHolder owner, BWJobLog log, String actorName, String targetName, Context context) {
        this.owner = owner;
        this.log = log;
        this.actorName = actorName;
        this.targetName = targetName;
        this.context = context;
    }

    @Override
    public final void run() {
        // The holder may have been bound to a different log while the names were loading. In that
        // case the result is stale and the title is left untouched.
        if (log.getId() != owner.jobLog.getId()) return;

        // Cases are matched by the type's ordinal, so they follow the declaration order of the log
        // type enum. Reordering or inserting constants there would shift every case below.
        int t = owner.jobLog.getType().ordinal();
        BWJobLog jobLog = null;
        String message = "";

        // For example, ordinal 4 with actor A, title T and target B formats
        // job_log_change_customer with (A, T, B). Ordinal 3 formats job_log_add_customer with (A,
        // B, T) instead.
        switch (t) {
            case 0:
                message = owner.resources.getString(R.string.job_log_create, actorName, owner.jobLog.getJobTitle());
                break;
            case 1:
                message = owner.resources.getString(R.string.job_log_schedule, actorName, owner.jobLog.getJobTitle());
                break;
            case 2:
                message = owner.resources.getString(R.string.job_log_view, actorName, owner.jobLog.getJobTitle());
                break;
            case 3:
                // Argument order differs by resource. "add" strings put the target before the job
                // title, while "change" strings put it after.
                message = owner.resources.getString(R.string.job_log_add_customer, actorName, targetName, owner.jobLog.getJobTitle());
                break;
            case 4:
                message = owner.resources.getString(R.string.job_log_change_customer, actorName, owner.jobLog.getJobTitle(), targetName);
                break;
            case 5:
                message = owner.resources.getString(R.string.job_log_change_assignee, actorName, owner.jobLog.getJobTitle(), targetName);
                break;
            case 6:
                message = owner.resources.getString(R.string.job_log_add_assignee, actorName, targetName, owner.jobLog.getJobTitle());
                break;
            case 7:
                message = owner.resources.getString(R.string.job_log_remove_assignee, actorName, targetName, owner.jobLog.getJobTitle());
                break;
            case 8:
                jobLog = owner.jobLog;
                // The vehicle cases take the label from the log itself and do not use targetName.
                // The log must really be a BWJobLogIdentityVehicle, or the cast throws.
                message = owner.resources.getString(R.string.job_log_add_vehicle, actorName, ((BWJobLogIdentityVehicle) jobLog).getAfterLabel(), owner.jobLog.getJobTitle());
                break;
            case 9:
                jobLog = owner.jobLog;
                message = owner.resources.getString(R.string.job_log_change_vehicle, actorName, owner.jobLog.getJobTitle(), ((BWJobLogIdentityVehicle) jobLog).getAfterLabel());
                break;
            case 10:
                // Priority and progress are turned into display text through BWJob with the stored
                // context. Only the new value appears in the message.
                message = owner.resources.getString(R.string.job_log_change_priority, actorName, BWJob.getPriorityString(context, ((BWJobLogPriority) owner.jobLog).getAfterPriority()), owner.jobLog.getJobTitle());
                break;
            case 11:
                message = owner.resources.getString(R.string.job_log_change_progress, actorName, BWJob.getProgressString(context, ((BWJobLogProgress) owner.jobLog).getAfterProgress()), owner.jobLog.getJobTitle());
                break;
            case 12:
                message = owner.resources.getString(R.string.job_log_add_comment, actorName, owner.jobLog.getJobTitle());
                break;
            case 13:
                message = owner.resources.getString(R.string.job_log_add_file, actorName, owner.jobLog.getJobTitle());
                break;
            case 14:
                jobLog = owner.jobLog;
                // The "add" time cases show only the new time. The matching "change" cases format
                // both the old and the new time.
                message = owner.resources.getString(R.string.job_log_add_start_time, actorName, owner.jobLog.getJobTitle(), DateFormatter.formatDateTimeShort(context, ((BWJobLogTime) jobLog).getAfterTime(), null, true));
                break;
            case 15:
                jobLog = owner.jobLog;
                message = owner.resources.getString(R.string.job_log_change_start_time, actorName, owner.jobLog.getJobTitle(), DateFormatter.formatDateTimeShort(context, ((BWJobLogTime) jobLog).getBeforeTime(), null, true), DateFormatter.formatDateTimeShort(context, ((BWJobLogTime) jobLog).getAfterTime(), null, true));
                break;
            case 16:
                jobLog = owner.jobLog;
                message = owner.resources.getString(R.string.job_log_add_end_time, actorName, owner.jobLog.getJobTitle(), DateFormatter.formatDateTimeShort(context, ((BWJobLogTime) jobLog).getAfterTime(), null, true));
                break;
            case 17:
                jobLog = owner.jobLog;
                message = owner.resources.getString(R.string.job_log_change_end_time, actorName, owner.jobLog.getJobTitle(), DateFormatter.formatDateTimeShort(context, ((BWJobLogTime) jobLog).getBeforeTime(), null, true), DateFormatter.formatDateTimeShort(context, ((BWJobLogTime) jobLog).getAfterTime(), null, true));
                break;
            case 18:
                jobLog = owner.jobLog;
                message = owner.resources.getString(R.string.job_log_add_due_date, actorName, owner.jobLog.getJobTitle(), DateFormatter.formatDateTimeShort(context, ((BWJobLogTime) jobLog).getAfterTime(), null, true));
                break;
            case 19:
                jobLog = owner.jobLog;
                message = owner.resources.getString(R.string.job_log_change_due_date, actorName, owner.jobLog.getJobTitle(), DateFormatter.formatDateTimeShort(context, ((BWJobLogTime) jobLog).getBeforeTime(), null, true), DateFormatter.formatDateTimeShort(context, ((BWJobLogTime) jobLog).getAfterTime(), null, true));
                break;
            case 20:
                // Task cases show the title of the task after the change. They require a
                // BWJobLogTask.
                message = owner.resources.getString(R.string.job_log_add_task_value, actorName, ((BWJobLogTask) owner.jobLog).getAfterTask().getTitle(), owner.jobLog.getJobTitle());
                break;
            case 21:
                message = owner.resources.getString(R.string.job_log_change_task_value, actorName, ((BWJobLogTask) owner.jobLog).getAfterTask().getTitle(), owner.jobLog.getJobTitle());
                break;
            // Ordinal 22 and any unlisted ordinal keep the empty message, so the title is set to
            // an empty string.
            case 22:
            default:
                break;
            case 23:
                jobLog = owner.jobLog;
                message = owner.resources.getString(R.string.job_log_add_start_time_estimate, actorName, owner.jobLog.getJobTitle(), DateFormatter.formatDateTimeShort(context, ((BWJobLogTime) jobLog).getAfterTime(), null, true));
                break;
            case 24:
                jobLog = owner.jobLog;
                message = owner.resources.getString(R.string.job_log_change_start_time_estimate, actorName, owner.jobLog.getJobTitle(), DateFormatter.formatDateTimeShort(context, ((BWJobLogTime) jobLog).getBeforeTime(), null, true), DateFormatter.formatDateTimeShort(context, ((BWJobLogTime) jobLog).getAfterTime(), null, true));
                break;
            case 25:
                jobLog = owner.jobLog;
                message = owner.resources.getString(R.string.job_log_add_end_time_estimate, actorName, owner.jobLog.getJobTitle(), DateFormatter.formatDateTimeShort(context, ((BWJobLogTime) jobLog).getAfterTime(), null, true));
                break;
            case 26:
                jobLog = owner.jobLog;
                message = owner.resources.getString(R.string.job_log_change_end_time_estimate, actorName, owner.jobLog.getJobTitle(), DateFormatter.formatDateTimeShort(context, ((BWJobLogTime) jobLog).getBeforeTime(), null, true), DateFormatter.formatDateTimeShort(context, ((BWJobLogTime) jobLog).getAfterTime(), null, true));
                break;
        }

        // Reached for every ordinal, so the title is always overwritten once the id check passes.
        owner.title.setText(message);
    }
}

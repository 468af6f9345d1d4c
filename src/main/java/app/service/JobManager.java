/*
 * Keeps an in-memory, paged list of jobs fetched from the fleet server and tells screens about
 * changes through local broadcasts that carry the job id in the "JOB_ID" extra. The load methods
 * call TLFleetManager.QueryJobs with the current filter and pass the reply to a callback object
 * built with this manager. The `loading` flag stops overlapping queries, and
 * `currentPage`/`pageCount` limit paging. The update methods check local rules first, then send
 * the change to the server along with the previous value. The local setters edit both top-level
 * jobs and the copies reachable through each job's links, and every access to `jobs` is
 * synchronized on that list.
 */
package app.service;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.service.ActionCallback;
import app.services.JobQueryCallback;
import app.ui3.SettingsCallback;
import app.ui3.TokenCallback;

import com.talvolia.R;
import com.talvolia.datamodel.BWHumanIdentity;
import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWJobFilter;
import com.talvolia.datamodel.BWJobLink;
import com.talvolia.datamodel.BWJobTask;
import com.talvolia.datamodel.BWJobTaskBoolean;
import com.talvolia.datamodel.BWJobTaskDate;
import com.talvolia.datamodel.BWJobTaskNumber;
import com.talvolia.datamodel.BWJobTaskText;
import com.talvolia.datamodel.BWJobTaskTextEnum;
import com.mivaren.apis.TLFleetManager;
import com.mivaren.apis.objects.TLJob;
import com.mivaren.apis.objects.TLJobTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.sync.TaskRunner;
import java.util.Iterator;

/**
 * ServiceFactory builds one instance and returns it from getService(31).
 */
public final class JobManager implements Service {
    /**
     * Every read and write in this class locks on this list itself, so any new code that touches
     * it must lock on it too. The same job id can appear both here and as a linked job inside
     * another entry.
     */
    public final ArrayList<BWJob> jobs = new ArrayList<>();
    public ArrayList<com.talvolia.datamodel.BWJobTemplate> pendingUpdates = new ArrayList<>();
    /**
     * Held weakly, so get() can return null. updateJobProgress checks for this and fails with code
     * 191.
     */
    public WeakReference<Context> contextRef;
    public LocalBroadcastManager broadcaster;

    /**
     * Both paging counters start at 1, set by the factory and by reset(). loadMoreJobs asks for
     * currentPage + 1 only while currentPage < pageCount, and nothing in this class advances
     * currentPage.
     */
    public int currentPage;
    public int pageCount;
    /**
     * Set true just before a list query is sent. Within this class, only reset() sets it back to
     * false.
     */
    public boolean loading;

    public ScheduleManager scheduleCache;
    public BWJobFilter filter;
    public long lastQueryTime = 0L;

    /**
     * Changes every cached copy of the job: the top-level entry and any linked copy inside other
     * jobs. It sends one JOB_UPDATED broadcast at the end, however many copies matched.
     */
    public static void setJobState(JobManager jobManager, int jobId, TLJob.State state) {
        boolean needBroadcast = false;
        synchronized (jobManager.jobs) {
            for (BWJob job : jobManager.jobs) {
                if (job.getId() == jobId) {
                    job.setState(state);
                    needBroadcast = true;
                }
                // Links are scanned for every job, including the matching one, because a job can
                // also appear as a linked job elsewhere in the list.
                for (BWJobLink link : job.getLinks()) {
                    BWJob linkedJob = link.getLinkedJob();
                    if (linkedJob.getId() == jobId) {
                        linkedJob.setState(state);
                        needBroadcast = true;
                    }
                }
            }
            // An id that matched nothing sends no broadcast. The broadcast is sent while the list
            // lock is still held.
            if (needBroadcast) {
                jobManager.broadcastJobUpdated(jobId);
            }
        }
    }

    /**
     * Setting an actual start or end time also overwrites its estimate, so the estimate follows
     * the actual value. For example, endTime with 1000 sets both endTimeStamp and
     * endTimeStampEstimate to 1000. Setting only an estimate or the due date leaves the actual
     * timestamps alone.
     */
    public static void setJobTime(JobManager jobManager, int jobId, ScheduleTimeField scheduleTimeField, long timestamp) {
        boolean needBroadcast = false;
        synchronized (jobManager.jobs) {
            for (BWJob job : jobManager.jobs) {
                if (job.getId() == jobId) {
                    // If a ScheduleTimeField constant has no case here, nothing changes, but
                    // needBroadcast is still set below.
                    switch (scheduleTimeField) {
                        case startTime -> {
                            job.setStartTimeStamp(timestamp);
                            job.setStartTimeStampEstimate(timestamp);
                        }
                        case endTime -> {
                            job.setEndTimeStamp(timestamp);
                            job.setEndTimeStampEstimate(timestamp);
                        }
                        case startTimeEstimate -> job.setStartTimeStampEstimate(timestamp);
                        case endTimeEstimate -> job.setEndTimeStampEstimate(timestamp);
                        case dueDate -> job.setDueTimeStamp(timestamp);
                    }
                    needBroadcast = true;
                }
                // Applies the same field rules to linked copies, so every view of this job shows
                // the same times.
                for (BWJobLink link : job.getLinks()) {
                    BWJob linkedJob = link.getLinkedJob();
                    if (linkedJob.getId() == jobId) {
                        switch (scheduleTimeField) {
                            case startTime -> {
                                linkedJob.setStartTimeStamp(timestamp);
                                linkedJob.setStartTimeStampEstimate(timestamp);
                            }
                            case endTime -> {
                                linkedJob.setEndTimeStamp(timestamp);
                                linkedJob.setEndTimeStampEstimate(timestamp);
                            }
                            case startTimeEstimate -> linkedJob.setStartTimeStampEstimate(timestamp);
                            case endTimeEstimate -> linkedJob.setEndTimeStampEstimate(timestamp);
                            case dueDate -> linkedJob.setDueTimeStamp(timestamp);
                        }
                        needBroadcast = true;
                    }
                }
            }
            if (needBroadcast) {
                jobManager.broadcastJobUpdated(jobId);
            }
        }
    }

    // Returns a copy of the cached job, or null when it is not loaded
    public final BWJob getJob(int jobId) {
        // Returns the first top-level match only. Linked copies inside other jobs are not
        // searched.
        synchronized (this.jobs) {
            for (BWJob job : jobs) {
                if (job.getId() == jobId) {
                    return new BWJob(job);
                }
            }
            return null;
        }
    }

    /**
     * Fetches page 1 with 10 jobs per page using the current filter. If a query is already
     * running, it returns at once and loadJobsCallback is never called.
     */
    public final void loadJobs(boolean refresh, ResultCallback loadJobsCallback) {
        if (this.loading) {
            return;
        }
        this.filter.description(this.contextRef.get());
        this.loading = true;
        // JOB_LIST_UPDATE is broadcast before the query is sent, so listeners hear it while
        // `loading` is already true.
        this.broadcaster.sendBroadcast(new Intent("com.talvolia.broadcast.JOB_LIST_UPDATE"));


        // The progress and priority sets are copied into new lists, so later edits to the filter
        // do not change the lists handed to the query.
        TLFleetManager.QueryJobs(this.filter.getQuery(), this.filter.isSub(), this.filter.isParent(), this.filter.isAutoUpdate(),
                this.filter.templateIds(), new ArrayList<>(this.filter.getProgresses()), new ArrayList<>(this.filter.getPriorities()),
                this.filter.getSortBy(), this.filter.getSortOrder(), 1, 10, new JobQueryCallback(this, refresh, loadJobsCallback));
    }

    /**
     * Asks for the next page only when no query is running and pages remain. For example,
     * currentPage 2 with pageCount 3 requests page 3, while currentPage 3 with pageCount 3 returns
     * without doing anything.
     */
    public final void loadMoreJobs(TokenCallback tokenCallback) {
        if (this.loading) return;
        if (this.currentPage >= this.pageCount) return;

        this.loading = true;
        this.broadcaster.sendBroadcast(new Intent("com.talvolia.broadcast.JOB_LIST_MORE_LOAD"));
        // The reply goes to CallbackRelay kind 5 together with this manager and the token
        // callback. This method does not update currentPage itself.
        TLFleetManager.QueryJobs(this.filter.getQuery(), this.filter.isSub(), this.filter.isParent(), this.filter.isAutoUpdate(), this.filter.templateIds(), new ArrayList<>(this.filter.getProgresses()), new ArrayList<>(this.filter.getPriorities()), this.filter.getSortBy(), this.filter.getSortOrder(), this.currentPage + 1, 10, new CallbackRelay(5, this, tokenCallback));
    }

    /**
     * Restores the filter, empties the cache and puts paging back to page 1 of 1. Clearing
     * `loading` lets the next loadJobs run even if an earlier query never answered. No broadcast
     * is sent.
     */
    public final void reset() {
        this.filter.reset(this.contextRef.get());
        synchronized (this.jobs) {
            jobs.clear();
        }
        this.currentPage = 1;
        this.pageCount = 1;
        this.loading = false;
    }

    /**
     * Checks run in a fixed order: context present (191), job not locked for the assignee (193),
     * permission to edit progress (194), and, for done only, required data present (195) and a
     * state other than none or risk (196). Every check except the context check calls
     * setJobProgress to put the cached job back to the progress of the passed job. callback may be
     * null.
     */
    public final void updateJobProgress(BWJob job, TLJob.Progress progress, app.results.ResultCallback callback) {
        final int id = job.getId();
        // Read from the job that was passed in, which may be a copy from getJob. This is the value
        // each rejection restores.
        TLJob.Progress previousProgress = job.getProgress();
        Context context = this.contextRef.get();
        if (context == null) {
            if (callback != null) {
                callback.onFailure(191, "Missing context");
                return;
            }
            return;
        }
        if (job.isLockedForAssignee(context)) {
            String string = context.getString(R.string.job_error_update_on_done);
            setJobProgress(id, previousProgress);
            if (callback != null) {
                callback.onFailure(193, string);
                return;
            }
            return;
        }
        if (!job.canEditProgress(context)) {
            String string = context.getString(R.string.Permission_denied);
            setJobProgress(id, previousProgress);
            if (callback != null) {
                callback.onFailure(194, string);
                return;
            }
            return;
        }
        // Builds one line per missing item. For example, with no vehicle and no assignee, the
        // message is the task_error_on_done text followed by "\n- " plus Add_vehicle and "\n- "
        // plus assignee.
        if (progress == TLJob.Progress.done) {
            StringBuilder sb = new StringBuilder();
            if (job.isVehicleMissing()) {
                sb.append("\n- ");
                sb.append(context.getResources().getString(R.string.Add_vehicle));
            }
            if (job.isAssigneeMissing()) {
                sb.append("\n- ");
                sb.append(context.getResources().getString(R.string.assignee));
            }
            if (job.isCustomerMissing()) {
                sb.append("\n- ");
                sb.append(context.getResources().getString(R.string.job_info_client));
            }
            if (job.isTriggerIdentityMissing()) {
                sb.append("\n- ");
                sb.append(context.getResources().getString(R.string.job_info_triggered_by));
            }
            if (job.isTriggerIdentityVehicleMissing()) {
                sb.append("\n- ");
                sb.append(context.getResources().getString(R.string.job_info_triggered_with));
            }
            if (job.isFileMissing()) {
                sb.append("\n- ");
                sb.append(context.getResources().getString(R.string.Attachments));
            }
            // Every task that reports itself invalid is listed by its title, after the job-level
            // items.
            for (BWJobTask task : job.getTasks()) {
                if (!task.isValid()) {
                    sb.append("\n- ");
                    sb.append(task.getTitle());
                }
            }
            String missing = sb.toString();
            if (!missing.isEmpty()) {
                String message = context.getString(R.string.task_error_on_done) + missing;
                setJobProgress(id, previousProgress);
                if (callback != null) {
                    callback.onFailure(195, message);
                    return;
                }
                return;
            }
            // This rejection carries an empty message, unlike the others.
            if (job.state() == TLJob.State.none || job.state() == TLJob.State.risk) {
                setJobProgress(id, previousProgress);
                if (callback != null) {
                    callback.onFailure(196, "");
                    return;
                }
                return;
            }
        }
        // The request reaches the server only after all local checks pass. The listener gets the
        // requested progress, the id and the previous progress.
        TLFleetManager.UpdateJobProgress(id, progress, new JobProgressListener(this, progress, id, callback, previousProgress));
    }

    public final void updateJobState(int jobId, TLJob.State currentState, final TLJob.State newState, app.results.ResultCallback callback) {
        // Cancelling a job that is already rejected is sent as rejected_cancelled. Every other
        // pair is sent unchanged. The listener also gets currentState.
        TLJob.State requestedState = (currentState == TLJob.State.rejected && newState == TLJob.State.cancelled) ? TLJob.State.rejected_cancelled : newState;
        TLFleetManager.UpdateJobState(jobId, requestedState, new JobStateListener(this, requestedState, jobId, callback, currentState));
    }

    /**
     * Changes only the linked copies of the job. The points of the top-level entry are set by the
     * task setters before they call this.
     */
    public final void updateLinkedJobPoints(int jobId, final int points) {
        synchronized (this.jobs) {
            Iterator<BWJob> jobsIterator = this.jobs.iterator();
            while (jobsIterator.hasNext()) {
                for (BWJobLink link : jobsIterator.next().getLinks()) {
                    if (link.getLinkedJob().getId() == jobId) {
                        link.getLinkedJob().setPoints(points);
                    }
                }
            }
        }
    }

    /**
     * A new job is stored and linked (TaggedCallback 5): the screens hear JOB_CREATED, as after an
     * unlinked creation (CallbackRelay 4).
     */
    public static void markDone(JobManager jobManager, Integer newJobId) {
        if (newJobId != null) {
            broadcastJobCreated(jobManager, newJobId);
        }
    }

    /**
     * Reads one job again from the server into the list (TaskRunner kind 6 replaces it in place
     * and broadcasts JOB_UPDATED, or adds it without a page).
     */
    public final void reload(int jobId) {
        // The query takes ids as longs. One id is requested as page 1 with a page size of 1.
        ArrayList<Long> jobIds = new ArrayList<>();
        jobIds.add((long) jobId);
        TLFleetManager.QueryJobs(jobIds, 1, 1, new TaskRunner(this, jobId, null, 6));
    }

    public static void broadcastJobCreated(JobManager jobManager, final int newJobId) {
        Intent intent = new Intent("com.talvolia.broadcast.JOB_CREATED");
        intent.putExtra("JOB_ID", newJobId);
        jobManager.broadcaster.sendBroadcast(intent);
    }

    /**
     * LocalBroadcastManager delivers only to receivers inside this process.
     */
    public final void broadcastJobUpdated(final int jobId) {
        Intent intent = new Intent("com.talvolia.broadcast.JOB_UPDATED");
        intent.putExtra("JOB_ID", jobId);
        this.broadcaster.sendBroadcast(intent);
    }

    public final void broadcastTaskUpdated(final int jobId, final int taskId) {
        Intent intent = new Intent("com.talvolia.broadcast.JOB_TASK_UPDATED");
        intent.putExtra("JOB_ID", jobId);
        intent.putExtra("JOB_TASK_ID", taskId);
        this.broadcaster.sendBroadcast(intent);
    }

    /**
     * Ids are collected in the same order as jobAssignees. The listener gets the full identity
     * list along with the narrowed int job id.
     */
    public final void updateJobAssignees(long jobId, ArrayList<BWHumanIdentity> jobAssignees, app.results.ResultCallback callback) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (BWHumanIdentity humanIdentity : jobAssignees) {
            ids.add(humanIdentity.getId());
        }
        TLFleetManager.UpdateJobAssignees((int) jobId, ids, new JobUpdateListener2(this, jobId, jobAssignees, callback, 0));
    }

    /**
     * Follows the same pattern as setJobState. updateJobProgress uses it to roll the cache back
     * after a rejection.
     */
    public final void setJobProgress(final int jobId, final TLJob.Progress progress) {
        synchronized (this.jobs) {
            boolean needBroadcast = false;
            for (BWJob bwJob : this.jobs) {
                if (bwJob.getId() == jobId) {
                    bwJob.setProgress(progress);
                    needBroadcast = true;
                }
                for (BWJobLink bwJobLink : bwJob.getLinks()) {
                    BWJob linkedJob = bwJobLink.getLinkedJob();
                    if (linkedJob.getId() == jobId) {
                        linkedJob.setProgress(progress);
                        needBroadcast = true;
                    }
                }
            }
            if (needBroadcast) {
                broadcastJobUpdated(jobId);
            }
        }
    }

    /**
     * Moves a job to progressing only from backlog or ready, and stops at the first top-level
     * match. It passes the cached object itself, not a copy, with no callback.
     */
    public static void startJob(JobManager jobManager, int jobId) {
        synchronized (jobManager.jobs) {
            for (BWJob job : jobManager.jobs) {
                if (job.getId() == jobId) {
                    if (job.getProgress() == TLJob.Progress.backlog || job.getProgress() == TLJob.Progress.ready) {
                        // This runs while the list lock is held. If updateJobProgress rejects the
                        // change and calls setJobProgress, that method takes the same lock again,
                        // which works because Java monitors are reentrant.
                        jobManager.updateJobProgress(job, TLJob.Progress.progressing, null);
                    }
                    break;
                }
            }
        }
    }

    /**
     * taskId is matched against the template task id, but the broadcast carries the task's own id.
     * The value changes only when the task type matches. The loop still stops at the first
     * template match either way. Points are recomputed from the sections and then pushed to linked
     * copies, only when a task was updated.
     */
    public final void setBooleanTaskValue(int jobId, int taskId, boolean value) {
        Integer points = null;
        synchronized (this.jobs) {
            for (BWJob job : this.jobs) {
                if (job.getId() == jobId) {
                    for (BWJobTask task : job.getTasks()) {
                        if (task.getJobTemplateTaskId() == taskId) {
                            if (task.getJobTaskType() == TLJobTask.JobTaskType._boolean_) {
                                ((BWJobTaskBoolean) task).setCurrentValue(value);
                                // updateInfoForSections returns the new point total, which is
                                // stored on the job here. Its non-null value also triggers the
                                // update of linked copies below.
                                points = job.updateInfoForSections();
                                job.setPoints(points);
                                broadcastTaskUpdated(jobId, task.getId());
                            }
                            break;
                        }
                    }
                }
            }
        }
        // Runs after the first lock is released. updateLinkedJobPoints takes the lock again on its
        // own.
        if (points != null) updateLinkedJobPoints(jobId, points);
    }

    /**
     * Follows the same matching rules as setBooleanTaskValue, applied to date tasks.
     */
    public final void setDateTaskValue(int jobId, int taskId, long value) {
        Integer points = null;
        synchronized (this.jobs) {
            for (BWJob job : this.jobs) {
                if (job.getId() == jobId) {
                    for (BWJobTask task : job.getTasks()) {
                        if (task.getJobTemplateTaskId() == taskId) {
                            if (task.getJobTaskType() == TLJobTask.JobTaskType._date_) {
                                ((BWJobTaskDate) task).setCurrentValue(value);
                                points = job.updateInfoForSections();
                                job.setPoints(points);
                                broadcastTaskUpdated(jobId, task.getId());
                            }
                            break;
                        }
                    }
                }
            }
        }
        if (points != null) updateLinkedJobPoints(jobId, points);
    }

    /**
     * Follows the same matching rules as setBooleanTaskValue, applied to number tasks. value may
     * be null because it is a boxed Double.
     */
    public final void setNumberTaskValue(int jobId, int taskId, Double value) {
        Integer points = null;
        synchronized (this.jobs) {
            for (BWJob job : this.jobs) {
                if (job.getId() == jobId) {
                    for (BWJobTask task : job.getTasks()) {
                        if (task.getJobTemplateTaskId() == taskId) {
                            if (task.getJobTaskType() == TLJobTask.JobTaskType._number_) {
                                ((BWJobTaskNumber) task).setCurrentValue(value);
                                points = job.updateInfoForSections();
                                job.setPoints(points);
                                broadcastTaskUpdated(jobId, task.getId());
                            }
                            break;
                        }
                    }
                }
            }
        }
        if (points != null) updateLinkedJobPoints(jobId, points);
    }

    /**
     * Both plain text tasks and enum text tasks accept a string, so either type counts as a match.
     */
    public final void setTextTaskValue(int jobId, int taskId, String value) {
        Integer points = null;
        synchronized (this.jobs) {
            for (BWJob job : this.jobs) {
                if (job.getId() == jobId) {
                    for (BWJobTask task : job.getTasks()) {
                        if (task.getJobTemplateTaskId() == taskId) {
                            if (task.getJobTaskType() == TLJobTask.JobTaskType._text_) {
                                ((BWJobTaskText) task).setCurrentValue(value);
                                points = job.updateInfoForSections();
                                job.setPoints(points);
                                broadcastTaskUpdated(jobId, task.getId());
                            } else if (task.getJobTaskType() == TLJobTask.JobTaskType._text_enum_) {
                                ((BWJobTaskTextEnum) task).setCurrentValue(value);
                                points = job.updateInfoForSections();
                                job.setPoints(points);
                                broadcastTaskUpdated(jobId, task.getId());
                            }
                            break;
                        }
                    }
                }
            }
        }
        if (points != null) updateLinkedJobPoints(jobId, points);
    }

    /**
     * A task that is required on done cannot be changed once its job is done. In that case the
     * local value is put back to taskValue, callback fails with 192, and nothing is sent. Here
     * callback is called without a null check.
     */
    public final void updateTaskText(int jobId, int taskId, String taskText, String taskValue, final String newValue, app.results.ResultCallback callback) {
        synchronized (this.jobs) {
            for (BWJob job : this.jobs) {
                if (job.getId() == jobId && job.getProgress() == TLJob.Progress.done) {
                    for (BWJobTask task : job.getTasks()) {
                        if (task.getJobTemplateTaskId() == taskId && task.isRequiredOnDone()) {
                            // Called inside the lock and the loop. setTextTaskValue takes the same
                            // lock again, which the reentrant monitor allows.
                            setTextTaskValue(jobId, taskId, taskValue);
                            callback.onFailure(192, "UpdateJobTask KO: cant do it on done job ad requiredOnDoneTAsk");
                            return;
                        }
                    }
                }
            }
        }
        // The server call gets both the new value and the old one, taskValue.
        TLFleetManager.UpdateJobTaskText(jobId, taskId, taskText, newValue, new JobUpdateTask(this, newValue, jobId, taskId, taskText, callback, taskValue));
    }

    /**
     * Follows the same done-job rule as updateTaskText for number tasks. It reports through a
     * SettingsCallback, which is also called without a null check.
     */
    public final void updateTaskNumber(int jobId, int taskId, String taskText, Double taskValue, final Double newValue, SettingsCallback callback) {
        synchronized (this.jobs) {
            for (BWJob job : this.jobs) {
                if (job.getId() == jobId && job.getProgress() == TLJob.Progress.done) {
                    for (BWJobTask task : job.getTasks()) {
                        if (task.getJobTemplateTaskId() == taskId && task.isRequiredOnDone()) {
                            setNumberTaskValue(jobId, taskId, taskValue);
                            callback.onFailure(192, "UpdateJobTask KO: cant do it on done job ad requiredOnDoneTAsk");
                            return;
                        }
                    }
                }
            }
        }
        TLFleetManager.UpdateJobTaskNumber(jobId, taskId, taskText, newValue, new JobUpdateTask(this, newValue, jobId, taskId, taskText, callback, taskValue));
    }
}

/*
 * Completion handler for two kinds of job change, chosen by the constructor used: posting a
 * comment (mode 0) or assigning a vehicle (mode 1). On success, a comment is appended to the
 * matching cached jobs and handed to the comments callback. A vehicle is set on the matching jobs
 * and on linked jobs, followed by one job-updated broadcast. Both success paths lock manager.jobs
 * while they walk the cached list, and failures only notify the callback that belongs to the mode.
 */
package app.service;

import android.content.Context;

import com.talvolia.R;
import com.talvolia.datamodel.BWComment;
import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWJobLink;
import com.talvolia.datamodel.BWVehicleIdentity;
import com.mivaren.apis.listeners.TLCompletionListener;

import java.util.ArrayList;
import java.util.Calendar;

import app.results.ResultCallback;
import app.ui3.CommentsActionCallback;
import app.ui3.MainThreadTask;

public final class JobVehicleUpdateListener implements TLCompletionListener  {

    public final JobManager manager;
    /**
     * Mode 1 keeps the BWVehicleIdentity in target and the ResultCallback in payload, while mode 0
     * keeps the CommentsActionCallback in target and the comment text in payload, so every cast
     * below depends on mode.
     */
    public final Object target;
    public final Object payload;
    public final int jobId;
    public final int mode;

    //mode1
    public JobVehicleUpdateListener(JobManager manager, int jobId, BWVehicleIdentity vehicleIdentity, ResultCallback callback) {
        mode = 1;
        this.manager = manager;
        this.jobId = jobId;
        this.target = vehicleIdentity;
        this.payload = callback;
    }

    //mode0
    public JobVehicleUpdateListener(JobManager manager, CommentsActionCallback result, String comment, int jobId) {
        mode = 0;
        this.manager = manager;
        this.target = result;
        this.payload = comment;
        this.jobId = jobId;
    }

    @Override
    public void OnSuccess() {
        switch (mode) {
            case 0: {
                BWComment comment;
                Context context = (Context) manager.contextRef.get();
                // Without a context the localized author name cannot be read, so the comment is
                // reported as failed even though the server call succeeded.
                if(context == null) {
                    CommentCallback tmp = (CommentCallback)target;
                    if(tmp != null) {
                        ((CommentsActionCallback)tmp).onCommentFailed();
                    }
                } else {
                    // The comment is stamped with the device clock at the moment of success, and
                    // its author is the localized "Me" string.
                    comment = new BWComment(context.getString(R.string.Me), Calendar.getInstance().getTimeInMillis(), (String) payload);
                    // Every cached job with this id gets the comment; if none match, the cache
                    // stays unchanged but the callback is still told that the comment was posted.
                    synchronized (manager.jobs) {
                        for (BWJob job : (ArrayList<BWJob>) manager.jobs) {
                            if (job.getId() == jobId) {
                                job.addComment(comment);
                            }
                        }
                    }
                    CommentCallback tmp = (CommentCallback)target;
                    if(tmp != null) {
                        CommentsActionCallback commentsCallback = (CommentsActionCallback)tmp;
                        // The comments screen lists the posted comment (MainThreadTask 5 on its UI thread).
                        commentsCallback.onCommentPosted(comment);
                    }
                }
            } break;
            default:  {
                applyVehicleToJobs();
            }
        }
    }

    @Override
    public void OnFail(int errorCode, String error) {
        switch (mode) {
            case 0: {
                CommentCallback tmp = (CommentCallback)target;
                if(tmp != null) {
                    ((CommentsActionCallback)tmp).onCommentFailed();
                }
            } break;
            default: {
                ResultCallback callback = (ResultCallback)payload;
                if(callback != null) {
                    callback.onFailure(0, "updateJobVehicle KO");
                }
            }
        }
    }

    //mode1
    private void applyVehicleToJobs() {
        boolean mustBroadcast = false;
        // Other code that locks the same list waits while the jobs and their links are walked.
        synchronized (manager.jobs) {
            for(BWJob job : (ArrayList<BWJob>) manager.jobs) {
                if (job.getId() == jobId) {
                    job.setVehicle((BWVehicleIdentity)target);
                    mustBroadcast = true;
                }
                // Linked jobs are checked as well, so a job reached only through another job's
                // links still receives the vehicle.
                for (BWJobLink dl : job.getLinks()) {
                    BWJob linkedJob = dl.getLinkedJob();
                    if (linkedJob.getId() == jobId) {
                        linkedJob.setVehicle((BWVehicleIdentity)target);
                        mustBroadcast = true;
                    }
                }
            }
            // At most one broadcast is sent however many jobs matched; for example, a job plus two
            // links to it give a single broadcastJobUpdated call.
            if (mustBroadcast) {
                manager.broadcastJobUpdated(jobId);
            }
        }
        // The ResultCallback is told of success even when no cached job matched, and this happens
        // outside the lock.
        if(payload != null) {
            ((ResultCallback)payload).onSuccess();
        }
    }
}

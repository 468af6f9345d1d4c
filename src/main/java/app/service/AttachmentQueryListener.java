/*
 * Handles the result of an attachment query: it wraps the first returned attachment, attaches it
 * to in-memory model objects held by the JobManager, then hands it to the UI thread through the
 * callback's owner chain. The mode field picks the target. Mode 0 attaches it to every human or
 * vehicle identity whose id equals jobId, across all jobs. Any other mode attaches it to the job
 * whose id equals jobId and broadcasts an update. Result routes through applyAttachmentToJobs,
 * which dispatches on mode, and failures and empty results go to callback.onError2; model changes
 * are made while holding the lock on jobs.jobs.
 */
package app.service;

import com.talvolia.datamodel.BWAttachment;
import com.talvolia.datamodel.BWHumanIdentity;
import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWVehicleIdentity;
import com.talvolia.fragments.AttachmentsFragment;
import com.mivaren.apis.listeners.TLQueryListener;
import com.mivaren.apis.objects.TLAttachment;

import java.util.ArrayList;

import app.ui3.CallbackAdapter;
import app.ui3.MainThreadTask;
import app.ui3.MediaSender;
import app.ui3.MultiCallback;

public final class AttachmentQueryListener implements TLQueryListener{

    public final JobManager jobs;
    public final CallbackAdapter callback;
    /**
     * Compared against job ids in non-zero modes and against identity ids in mode 0.
     */
    public final int jobId;
    public final int mode;

    /**
     * Does nothing at all when callback is null, so the job list is left unchanged too. Only the
     * first element is used, and an empty list reports an empty error string instead. The loop
     * does not stop at the first match, so each job with that id receives the same attachment and
     * its own broadcast.
     */
    private void applyAttachmentToJob(ArrayList<TLAttachment> attachments) {
        if (callback != null) {
            if (attachments.size() > 0) {
                BWAttachment attachment = new BWAttachment(attachments.get(0));
                // The lock is released before runOnUi is called. The casts in that call require
                // callback.owner to be a MultiCallback whose host is a MediaSender owned by an
                // AttachmentsFragment, or they throw.
                synchronized (jobs.jobs) {
                    for (BWJob job : (ArrayList<BWJob>) jobs.jobs) {
                        if (job.getId() == jobId) {
                            job.addAttachment(attachment);
                            jobs.broadcastJobUpdated(jobId);
                        }
                    }
                }
                ((AttachmentsFragment) ((MediaSender) ((MultiCallback) callback.owner).host).owner)
                        .runOnUi(new MainThreadTask(1, callback, attachment));
            } else {
                callback.onError2("");
            }
        }
    }

    public AttachmentQueryListener(JobManager jobs, CallbackAdapter callback, int jobId, int mode) {
        this.mode=mode;
        this.jobs = jobs;
        this.callback = callback;
        this.jobId = jobId;
    }

    @Override
    public void Result(Object query) {
        // Both branches call the same method; mode only takes effect inside applyAttachmentToJobs.
        switch(this.mode){
            case 0:
                this.applyAttachmentToJobs((ArrayList<TLAttachment>) query);
                break;
            default:
                this.applyAttachmentToJobs((ArrayList<TLAttachment>) query);

        }
    }

    @Override
    public void OnFail(int i, String s) {
        // A null callback drops the failure silently; the error code i is ignored and only the
        // message is passed on.
        if (this.callback == null) {
            return;
        }
        switch(this.mode){
            case 0:
                this.callback.onError2(s);
                break;
            default:
                this.callback.onError2(s);


        }
    }

    /** Mode 0 attaches to every identity whose id matches; other modes attach to the matching job. */
    public void applyAttachmentToJobs(ArrayList<TLAttachment> attachments) {
        switch(this.mode){
            case 0:
                if (this.callback != null) {
                    if (attachments.size() > 0) {
                        BWAttachment attachment = new BWAttachment(attachments.get(0));
                        synchronized (this.jobs.jobs) {
                            for (BWJob job : (ArrayList<BWJob>) this.jobs.jobs) {
                                for (BWHumanIdentity identity : job.getAssignees()) {
                                    // In this mode jobId holds an identity id. Each assignee,
                                    // creator, customer, dispatcher and vehicle identity with that
                                    // id gets the attachment, so id 12 appearing as creator of two
                                    // jobs adds it to both.
                                    if (identity.getId() == this.jobId) {
                                        identity.addAttachment(attachment);
                                    }
                                }
                                BWHumanIdentity creatorIdentity = job.getCreatorIdentity();
                                if (creatorIdentity.getId() == this.jobId) {
                                    creatorIdentity.addAttachment(attachment);
                                }
                                BWHumanIdentity customerIdentity = job.getCustomerIdentity();
                                if (customerIdentity.getId() == this.jobId) {
                                    customerIdentity.addAttachment(attachment);
                                }
                                BWHumanIdentity dispatcherIdentity = job.getDispatcherIdentity();
                                if (dispatcherIdentity.getId() == this.jobId) {
                                    dispatcherIdentity.addAttachment(attachment);
                                }
                                BWVehicleIdentity entityIdentity = job.getEntityIdentity();
                                if (entityIdentity.getId() == this.jobId) {
                                    entityIdentity.addAttachment(attachment);
                                }
                            }
                        }
                        ((AttachmentsFragment) ((MediaSender) ((MultiCallback) this.callback.owner).host).owner)
                                .runOnUi(new MainThreadTask(1, this.callback, attachment));
                    } else {
                        this.callback.onError2("");
                    }
                }
                break;
            default:
                this.applyAttachmentToJob(attachments);
        }
    }
}

/*
 * Applies a confirmed attachment deletion to the cached model in JobManager, then reports to an
 * optional ResultDispatcher2. OnSuccess runs the mode-0 path inline, scanning every job's
 * identities, and hands other modes to removeAttachmentFromJob. OnFail forwards only the message
 * in every mode. All model edits hold the lock on jobManager.jobs, and callback.onSuccess runs
 * after that lock is released.
 */
package app.service;

import com.talvolia.datamodel.BWHumanIdentity;
import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWVehicleIdentity;
import com.mivaren.apis.listeners.TLCompletionListener;

import java.util.ArrayList;

import app.ui3.ResultDispatcher2;

/**
 * TL completion listener that, after a deletion, removes the attachment from the
 * matching identities (mode 0) or from the matching job (other modes).
 */
public final class AttachmentRemovalListener implements TLCompletionListener {

    public final int attachmentId;
    public final ResultDispatcher2 callback;
    public final JobManager jobManager;
    public final int jobId;
    public final int mode;

    public AttachmentRemovalListener(JobManager jobManager, int attachmentId, int jobId, ResultDispatcher2 callback, int mode) {
        this.mode= mode;
        this.jobManager = jobManager;
        this.attachmentId = attachmentId;
        this.jobId = jobId;
        this.callback = callback;
    }

    @Override public void OnSuccess() {
        switch (mode){
            case 0:
                JobManager jobManager;
                jobManager = this.jobManager;
                int attachmentId = this.attachmentId;
                // Here jobId is read as an identity id, not a job id.
                int ownerId = this.jobId;
                synchronized(jobManager.jobs){
                    // There is no early exit: one identity id may appear in several jobs or roles,
                    // and each occurrence has the attachment removed. This path sends no
                    // job-updated broadcast.
                    for(BWJob job: (ArrayList<BWJob>) jobManager.jobs){
                        for(BWHumanIdentity assignee: job.getAssignees()){
                            if(assignee.getId()==ownerId) {
                                assignee.removeAttachment(attachmentId);
                            }
                        }
                        BWHumanIdentity identity;
                        identity = job.getCreatorIdentity();
                        if(identity.getId()==ownerId) {
                            identity.removeAttachment(attachmentId);
                        }
                        identity = job.getCustomerIdentity();
                        if(identity.getId()==ownerId) {
                            identity.removeAttachment(attachmentId);
                        }
                        identity = job.getDispatcherIdentity();
                        if(identity.getId()==ownerId) {
                            identity.removeAttachment(attachmentId);
                        }
                        BWVehicleIdentity identity2 = job.getEntityIdentity();
                        if(identity2.getId()==ownerId) {
                            identity2.removeAttachment(attachmentId);
                        }
                    }
                }

                if(this.callback!=null){
                    this.callback.onSuccess();
                }
                break;
            default:
                this.removeAttachmentFromJob();
        }
    }

    /**
     * The numeric code is discarded in both branches; with a null callback the failure is dropped.
     */
    @Override public void OnFail(int code, String msg) {
        switch (mode){
            case 0:
                if (callback != null) callback.onError2(msg);
                break;
            default:
                if (callback != null) callback.onError2(msg);
        }
    }
    /**
     * Stops at the first job whose id equals jobId and broadcasts for that job alone. The
     * callback's onSuccess is still invoked when no job matches, since it sits outside the loop.
     */
    private void removeAttachmentFromJob() {
        synchronized(jobManager.jobs) {
            for (BWJob job : (ArrayList<BWJob>) jobManager.jobs) {
                if (job.getId() == jobId) {
                    job.removeAttachment(attachmentId);
                    jobManager.broadcastJobUpdated(jobId);
                    break;
                }
            }
        }
        if (callback != null) callback.onSuccess();
    }
}

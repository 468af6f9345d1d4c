/*
 * Reacts to the id of a newly created job. With a positive parentId, it links the parent to the
 * new job as parentOf. MultiModeCompletionListener mode 0 then reloads jobs on success or deletes
 * the new job on failure. Otherwise, jobs are reloaded directly through CallbackRelay mode 4.
 * Query failures pass only their message to the optional CallbackForwarder.
 */
package app.service;

import com.mivaren.apis.TLFleetManager;
import com.mivaren.apis.listeners.TLQueryListener;
import com.mivaren.apis.objects.TLJobLink;

import app.ui3.CallbackForwarder;

public final class JobLinkListener implements TLQueryListener {
    public final JobManager owner;
    public final int parentId;
    public final CallbackForwarder callback;
    /** The names TaggedCallback reads owner and parentId under (the parent job is reloaded once linked). */
    public final JobManager jobManager;
    public final int jobId;

    public JobLinkListener(JobManager JobManager, int n, CallbackForwarder callback2) {
        this.owner = JobManager;
        this.parentId = n;
        this.callback = callback2;
        this.jobManager = JobManager;
        this.jobId = n;
    }

    @Override
    public final void Result(Object object) {
        Integer n = (Integer) object;
        if (this.parentId > 0) {
            TLFleetManager.SetJobLink(n, this.parentId, TLJobLink.LinkTypeId(TLJobLink.LinkType.parentOf), 0, new MultiModeCompletionListener(0, this, n));
        } else {
            this.owner.loadJobs(true, new CallbackRelay(4, this, n));
        }
    }

    @Override
    public final void OnFail(int n, String string) {
        if (this.callback != null) {
            this.callback.onError2(string);
        }
    }
}

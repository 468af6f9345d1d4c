/*
 * Applies the outcome of a remote job update to the in-memory job list kept by JobManager.
 * resultType 0 treats value as a new assignee list, and any other value treats it as a customer
 * BWHumanIdentity. On success every matching job is patched, both top-level jobs and linked jobs
 * reached through any job's links, while the lock on repository.jobs is held. One job-updated
 * broadcast follows if anything changed. Failures only forward the error code and text to the
 * optional callback; both resultType branches do the same.
 */
package app.service;

import com.talvolia.datamodel.BWHumanIdentity;
import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWJobLink;
import com.mivaren.apis.listeners.TLCompletionListener;

import app.results.ResultCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class JobUpdateListener2 implements TLCompletionListener {
    public final int resultType;
    public final JobManager repository;
    public final long jobId;
    /**
     * Cast only at success time according to resultType; a value of the wrong type throws
     * ClassCastException there.
     */
    public final Object value;
    public final ResultCallback callback;

    private void updateCustomerIdentity() {
        JobManager repository = this.repository;
        long jobId = this.jobId;
        BWHumanIdentity updatedCustomer = (BWHumanIdentity) this.value;

        // The monitor is held across the whole scan and the broadcast, so the broadcast also runs
        // inside the lock.
        synchronized (repository.jobs) {
            boolean changed = false;
            // Scanning does not stop at the first hit: the same id can appear as a top-level job
            // and as linked jobs inside other jobs, and every match is updated.
            for (BWJob job : (ArrayList<BWJob>) repository.jobs) {
                if (job.getId() == jobId) {
                    job.setCustomerIdentity(updatedCustomer);
                    changed = true;
                }

                // getLinks must not return null for any job in the list, or the scan throws.
                Iterator<BWJobLink> iterator = job.getLinks().iterator();
                while (iterator.hasNext()) {
                    BWJob linkedJob = iterator.next().getLinkedJob();
                    if (linkedJob.getId() == jobId) {
                        linkedJob.setCustomerIdentity(updatedCustomer);
                        changed = true;
                    }
                }
            }

            if (changed) {
                // The long id is narrowed to int; ids above Integer.MAX_VALUE wrap, e.g.
                // 2147483648 becomes -2147483648.
                repository.broadcastJobUpdated((int) jobId);
            }
        }

        // onDone is called after the lock is released, even when no job matched the id.
        if (callback != null) callback.onDone();
    }

    @Override
    public final void OnFail(int errorCode, String error) {
        int resultType = this.resultType;
        ResultCallback callback = this.callback;

        switch (resultType) {
            case 0 -> {
                if (callback != null) callback.onError(errorCode, error);
            }
            default -> {
                if (callback != null) callback.onError(errorCode, error);
            }
        }
    }

    @Override
    public final void OnSuccess() {
        int resultType = this.resultType;

        switch(resultType) {
            case 0 -> {
                JobManager repository = this.repository;
                long jobId = this.jobId;

                // Same matching rules as updateCustomerIdentity, applied to the assignee list
                // instead.
                List updatedAssignees = (List) this.value;
                synchronized(repository.jobs) {
                    boolean changed = false;
                    for (BWJob job : (ArrayList<BWJob>) repository.jobs) {
                        if (job.getId() == jobId) {
                            job.setAssignees(updatedAssignees);
                            changed = true;
                        }

                        Iterator<BWJobLink> iterator = job.getLinks().iterator();
                        while (iterator.hasNext()) {
                            BWJob linkedJob = iterator.next().getLinkedJob();
                            if (linkedJob.getId() == jobId) {
                                linkedJob.setAssignees(updatedAssignees);
                                changed = true;
                            }
                        }
                    }

                    if (changed) {
                        repository.broadcastJobUpdated((int) jobId);
                    }
                }

                ResultCallback callback = this.callback;
                if (callback != null) {
                    callback.onDone();
                }
            }

            // Any resultType other than 0 is handled as a customer identity update.
            default -> JobUpdateListener2.this.updateCustomerIdentity();
        }
    }



    public JobUpdateListener2(JobManager repository, long jobId, Serializable value, ResultCallback callback, int resultType)
    {
        this.resultType = resultType;
        this.repository = repository;
        this.jobId = jobId;
        this.value = value;
        this.callback = callback;
    }

}

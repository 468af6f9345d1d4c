/*
 * Completion listener for a job date-task update. On success it writes the timestamp field into
 * the task with setDateTaskValue, calls JobManager.startJob for the organisation and notifies the
 * optional listener. On failure it writes the value field back instead and reports code 0 with a
 * message quoting the timestamp field.
 */
package app.service;

import app.service.results.JobResultCallback;

import com.mivaren.apis.listeners.TLCompletionListener;

public final class JobUpdateCallback implements TLCompletionListener {
    public final JobManager jobService;
    public final int jobId;
    public final JobResultCallback listener;
    public final int orgId;
    public final long timestamp;
    public final long value;

    public JobUpdateCallback(JobManager service, long value, int orgId, int jobId, String descrip, JobResultCallback listener, long timestamp) {
        this.jobService = service;
        // The value argument is stored in timestamp and the timestamp argument in value. OnSuccess
        // writes timestamp and OnFail writes value, and descrip is not kept.
        this.timestamp = value;
        this.orgId = orgId;
        this.jobId = jobId;
        this.listener = listener;
        this.value = timestamp;
    }

    @Override
    public void OnSuccess() {
        JobManager jobManager = this.jobService;
        jobManager.setDateTaskValue(this.orgId, this.jobId, this.timestamp);
        JobManager.startJob(jobManager, this.orgId);
        JobResultCallback callback = this.listener;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void OnFail(int iErrorCode, String error) {
        String str = "UpdateJobTask KO: to '" + this.timestamp + "'";
        this.jobService.setDateTaskValue(this.orgId, this.jobId, this.value);
        JobResultCallback listener = this.listener;
        if (listener != null) {
            listener.onError(0, str);
        }
    }
}

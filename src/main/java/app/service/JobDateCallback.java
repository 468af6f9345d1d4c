/*
 * Completion listener for a request that changes one time field of a job. On success it writes the
 * timestamp into the local job through JobManager.setJobTime and then notifies the optional
 * listener. On failure it leaves local data untouched and reports an error message naming the
 * operation. The type code picks the field: 0 to 3 map to due date, start time, end time and
 * start-time estimate, and any other value maps to the end-time estimate.
 */
package app.service;

import app.service.results.JobResultCallback;

import com.mivaren.apis.listeners.TLCompletionListener;

public final class JobDateCallback implements TLCompletionListener {
    // Selects which job time field the update applies to
    public final int type;
    /**
     * The service, job id and timestamp are held so the local job is changed only when OnSuccess
     * is called, never up front.
     */
    public final JobManager jobService;
    public final int jobId;
    public final long timestamp;
    public final JobResultCallback listener;

    public JobDateCallback(JobManager service, int jobId, long timestamp, JobResultCallback listener, int type) {
        this.type = type;
        this.jobService = service;
        this.jobId = jobId;
        this.timestamp = timestamp;
        this.listener = listener;
    }

    @Override
    public void OnSuccess() {
        switch (this.type) {
            case 0:
                // Example: with type 1 and timestamp T, the case below stores T as the job's
                // startTime and then calls listener.onSuccess(). A null listener just skips the
                // notice, and the local write still happens.
                JobManager.setJobTime(this.jobService, this.jobId, ScheduleTimeField.dueDate, this.timestamp);
                if (this.listener != null) {
                    this.listener.onSuccess();
                    return;
                }
                return;
            case 1:
                JobManager.setJobTime(this.jobService, this.jobId, ScheduleTimeField.startTime, this.timestamp);
                if (this.listener != null) {
                    this.listener.onSuccess();
                    return;
                }
                return;
            case 2:
                JobManager.setJobTime(this.jobService, this.jobId, ScheduleTimeField.endTime, this.timestamp);
                if (this.listener != null) {
                    this.listener.onSuccess();
                    return;
                }
                return;
            case 3:
                JobManager.setJobTime(this.jobService, this.jobId, ScheduleTimeField.startTimeEstimate, this.timestamp);
                if (this.listener != null) {
                    this.listener.onSuccess();
                    return;
                }
                return;
            default:
                JobManager.setJobTime(this.jobService, this.jobId, ScheduleTimeField.endTimeEstimate, this.timestamp);
                if (this.listener != null) {
                    this.listener.onSuccess();
                    return;
                }
                return;
        }
    }

    @Override
    public void OnFail(int iErrorCode, String error) {
        // The incoming code and text are not passed on. Every branch gives the listener code 0 and
        // a fixed message for its type; for example, type 2 reports updateJobEndTime KO and type 7
        // reports updateJobEndTimeEstimate KO.
        switch (this.type) {
            case 0:
                if (this.listener != null) {
                    this.listener.onError(0, "UpdateJobDueDate KO");
                    return;
                }
                return;

            case 1:
                if (this.listener != null) {
                    this.listener.onError(0, "updateJobStartTime KO");
                    return;
                }
                return;

            case 2:
                if (this.listener != null) {
                    this.listener.onError(0, "updateJobEndTime KO");
                    return;
                }
                return;

            case 3:
                if (this.listener != null) {
                    this.listener.onError(0, "updateJobStartTimeEstimate KO");
                    return;
                }
                return;

            default:
                if (this.listener != null) {
                    this.listener.onError(0, "updateJobEndTimeEstimate KO");
                    return;
                }
                return;
        }
    }
}

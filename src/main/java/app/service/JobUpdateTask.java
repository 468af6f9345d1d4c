/*
 * Completion listener for a text or number task update on a job; which constructor is used fixes
 * the type. Each constructor stores the new value and the value to put back. On success the new
 * value is written locally, the organisation's job is started through JobManager.startJob and the
 * listener is told. On failure the saved previous value is written back, and the listener gets
 * code 0 with a message quoting the attempted value.
 */
package app.service;

import app.service.results.JobResultCallback;

import app.ui3.SettingsCallback;

import com.mivaren.apis.listeners.TLCompletionListener;

public final class JobUpdateTask implements TLCompletionListener {
    // 0: text task value, 1: number task value
    public final int type;
    public final JobManager jobService;
    /**
     * For type 1 this holds the attempted Double; for type 0 it holds the setValue string.
     */
    public final Object doubleValue;
    public final int orgId;
    public final int jobId;
    public final JobResultCallback listener;
    public final String stringValue;
    /**
     * Value written back on failure: a String for type 0 and a Double for type 1. The casts in
     * OnFail depend on this pairing with the constructors.
     */
    public final Object doubleValue2;

    /**
     * Text variant: value is the new text, and the last argument is the text restored if the
     * update fails.
     */
    public JobUpdateTask(JobManager jobManager, String value, int orgId, int jobId, String setValue, JobResultCallback listener, String doubleValue) {
        this.type = 0;
        this.jobService = jobManager;
        this.stringValue = value;
        this.orgId = orgId;
        this.jobId = jobId;
        this.doubleValue = setValue;
        this.listener = listener;
        this.doubleValue2 = doubleValue;
    }

    /**
     * Number variant: value is the new number, the last argument is the number restored on
     * failure, and setValue goes into stringValue. The SettingsCallback argument is assigned to a
     * JobResultCallback field, so it must be one.
     */
    public JobUpdateTask(JobManager jobManager, Double value, int orgId, int jobId, String setValue, SettingsCallback listener, Double doubleValue) {
        this.type = 1;
        this.jobService = jobManager;
        this.doubleValue = value;
        this.orgId = orgId;
        this.jobId = jobId;
        this.stringValue = setValue;
        this.listener = listener;
        this.doubleValue2 = doubleValue;
    }

    @Override
    public void OnSuccess() {
        switch (this.type) {
            case 0:
                this.jobService.setTextTaskValue(this.orgId, this.jobId, this.stringValue);
                JobManager.startJob(this.jobService, this.orgId);
                if (this.listener != null) {
                    this.listener.onSuccess();
                    return;
                }
                return;
            default:
                // This cast matches the second constructor, which always stores a Double in
                // doubleValue for type 1.
                this.jobService.setNumberTaskValue(this.orgId, this.jobId, (Double) this.doubleValue);
                JobManager.startJob(this.jobService, this.orgId);
                if (this.listener != null) {
                    this.listener.onSuccess();
                    return;
                }
        }
    }

    @Override
    public void OnFail(int iErrorCode, String error) {
        switch (this.type) {
            case 0: {
                String str = "UpdateJobTask KO: to '" + this.stringValue + "'";
                this.jobService.setTextTaskValue(this.orgId, this.jobId, (String) this.doubleValue2);
                if (this.listener != null) {
                    this.listener.onError(0, str);
                    return;
                }
                return;
            }
            default: {
                // Example: a failed change to 2.5, with 1.0 saved as previous, writes 1.0 back and
                // reports UpdateJobTask KO: to '2.5'.
                String str = "UpdateJobTask KO: to '" + this.doubleValue + "'";
                this.jobService.setNumberTaskValue(this.orgId, this.jobId, (Double) this.doubleValue2);
                if (this.listener != null) {
                    this.listener.onError(0, str);
                    return;
                }
            }
        }
    }
}

/*
 * Completion handler for a job update call that writes one of two boolean values back into the
 * JobManager, for the job id and version it was built with. On success it stores refresh, starts
 * the job through JobManager.startJob and tells the listener. On failure it stores the flag value
 * instead and reports a failure with code 0.
 */
package app.service;

import com.mivaren.apis.listeners.TLCompletionListener;

import app.results.ResultCallback;
import app.ui3.ResultDispatcher;

public final class JobUpdateListener implements TLCompletionListener {
    public final int jobId;
    public final int version;
    public final boolean refresh;
    public final ResultCallback listener;
    public final JobManager jobManager;
    public final boolean flag;

    public JobUpdateListener(JobManager jobManager,
                                          boolean refresh,
                                          int jobId,
                                          int version,
                                          String flag,
                                          ResultDispatcher listener, boolean b) {
        this.jobManager = jobManager;
        this.refresh = refresh;
        this.jobId = jobId;
        this.version = version;
        this.listener = listener;
        // The flag field takes the trailing boolean b, which is the value written back when the
        // update fails.
        this.flag = b;
    }

    @Override
    public void OnSuccess() {
        jobManager.setBooleanTaskValue(jobId, version, refresh);
        JobManager.startJob(jobManager, jobId);
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public void OnFail(int errorCode, String error) {
        // The message shows the requested value; for example, refresh true gives "UpdateJobTask
        // KO: to 'true'".
        String msg = "UpdateJobTask KO: to '" + refresh + "'";
        jobManager.setBooleanTaskValue(jobId, version, flag);
        if (listener != null) {
            listener.onFailure(0, msg);
        }
    }
}

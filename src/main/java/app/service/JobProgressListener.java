/*
 * Handles the result of a remote progress change for one job held by JobManager. On failure it
 * writes undoneProgress back for the job and forwards the error text with code 0. On success it
 * asks for the undone-job count again, stores the new progress and reloads jobs before signalling
 * the optional ResultCallback.
 */
package app.service;

import com.mivaren.apis.TLFleetManager;
import com.mivaren.apis.listeners.TLCompletionListener;
import com.mivaren.apis.objects.TLJob;

import app.results.ResultCallback;

import java.util.Objects;

public final class JobProgressListener implements TLCompletionListener {
    public final TLJob.Progress progress;
    public final JobManager repository;
    public final int jobId;
    public final ResultCallback callback;
    public final TLJob.Progress undoneProgress;

    @Override
    public final void OnFail(int errorCode, String error) {
        Objects.toString(progress);
        repository.setJobProgress(jobId, undoneProgress);

        ResultCallback callback = this.callback;
        if(callback != null) {
            callback.onError(0, error);
        }
    }

    @Override
    public final void OnSuccess() {
        TLJob.Progress newState = progress;
        Objects.toString(newState);

        repository.getClass();
        TLFleetManager.QueryJobsUndoneCount(new JobUndoneListener(repository));
        repository.setJobProgress(jobId, newState);
        // getJob must find the job here; its page picks the reload strategy below.
        int manifestId = repository.getJob(jobId).getPage();

        // A page above 1 and not past currentPage sets currentPage one below it before
        // loadMoreJobs; e.g. page 3 with currentPage 5 leaves currentPage at 2. Page 1, or a page
        // beyond currentPage, reloads the full list instead.
        if (manifestId > 1 && manifestId <= repository.currentPage) {
            repository.currentPage = manifestId - 1;
            repository.loadMoreJobs(null);
        } else {
            repository.loadJobs(false, null);
        }
        ResultCallback callback = this.callback;
        if (callback != null) {
            callback.onDone();
        }
    }

    public JobProgressListener(JobManager repository, TLJob.Progress progress, int jobId, ResultCallback callback, TLJob.Progress undoneProgress)
    {
        this.repository = repository;
        this.progress = progress;
        this.jobId = jobId;
        this.callback = callback;
        this.undoneProgress = undoneProgress;
    }

}

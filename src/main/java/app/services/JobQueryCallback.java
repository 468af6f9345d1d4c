package app.services;

import android.content.Intent;

import com.talvolia.datamodel.BWJob;
import com.mivaren.apis.TLFleetManager;
import com.mivaren.apis.listeners.TLQueryListenerPaginated;
import com.mivaren.apis.objects.TLJob;

import java.util.ArrayList;

import app.service.JobManager;
import app.service.JobUndoneListener;
import app.service.ResultCallback;

/**
 * Result of the first page of a fresh job query (JobManager.loadJobs). The page replaces the
 * whole job list; a later page is merged by CallbackRelay kind 5 instead. With refresh the
 * undone-job count is queried again as well.
 */
public final class JobQueryCallback implements TLQueryListenerPaginated {
    public final JobManager jobManager;
    public final boolean refresh;
    public final ResultCallback callback;

    public JobQueryCallback(JobManager jobManager, boolean refresh, ResultCallback callback) {
        this.jobManager = jobManager;
        this.refresh = refresh;
        this.callback = callback;
    }

    @Override
    public final void Result(int page, int pageCount, int total, Object result) {
        JobManager jm = this.jobManager;
        ArrayList groups = jm.scheduleCache.getItems();
        // The list is replaced under its lock, so readers never see a half-built page.
        synchronized (jm.jobs) {
            jm.jobs.clear();
            for (TLJob tlJob : (ArrayList<TLJob>) result) {
                BWJob job = new BWJob(tlJob, groups);
                job.setPage(page);
                jm.jobs.add(job);
            }
        }
        jm.currentPage = page;
        jm.pageCount = pageCount;
        jm.loading = false;
        jm.broadcaster.sendBroadcast(new Intent("com.talvolia.broadcast.JOB_LIST_UPDATED"));
        if (this.refresh) {
            TLFleetManager.QueryJobsUndoneCount(new JobUndoneListener(jm));
        }
        ResultCallback callback = this.callback;
        if (callback != null) {
            callback.onDone();
        }
    }

    @Override
    public final void OnFail(int code, String message) {
        JobManager jm = this.jobManager;
        jm.loading = false;
        // The finish event goes out on failure too, so views waiting on the list stop waiting.
        jm.broadcaster.sendBroadcast(new Intent("com.talvolia.broadcast.JOB_LIST_UPDATED"));
        ResultCallback callback = this.callback;
        if (callback != null) {
            // Same form as a failed "load more": the error code prefixed with 21/.
            callback.onError2(String.valueOf(21) + "/" + String.valueOf(code));
        }
    }
}

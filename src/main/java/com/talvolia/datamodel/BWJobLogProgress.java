/*
 * A log entry for a progress change, holding the job progress before and after it as
 * TLJob.Progress values, on top of the shared fields set by BWJobLog.
 */
package com.talvolia.datamodel;

import com.mivaren.apis.objects.TLJob;
import com.mivaren.apis.objects.TLJobLogProgress;

public class BWJobLogProgress extends BWJobLog {
    public BWJobLogProgress(TLJobLogProgress jobLogProgress) {
        super(jobLogProgress);
        beforeProgress = jobLogProgress.BeforeJobProgress();
        afterProgress = jobLogProgress.AfterJobProgress();
    }

    public TLJob.Progress getAfterProgress() {
        return afterProgress;
    }

    public TLJob.Progress getBeforeProgress() {
        return beforeProgress;
    }

    private TLJob.Progress beforeProgress;
    private TLJob.Progress afterProgress;

}

/*
 * A log entry for a priority change, holding the job priority before and after it as
 * TLJob.Priority values, on top of the shared fields set by BWJobLog.
 */
package com.talvolia.datamodel;

import com.mivaren.apis.objects.TLJob;
import com.mivaren.apis.objects.TLJobLogPriority;

public class BWJobLogPriority extends BWJobLog {
    public BWJobLogPriority(TLJobLogPriority jobLogPriority) {
        super(jobLogPriority);
        beforePriority = jobLogPriority.BeforeJobPriority();
        afterPriority = jobLogPriority.AfterJobPriority();
    }

    public TLJob.Priority getAfterPriority() {
        return afterPriority;
    }

    public TLJob.Priority getBeforePriority() {
        return beforePriority;
    }

    private TLJob.Priority beforePriority;
    private TLJob.Priority afterPriority;
}

/*
 * A log entry for every start, end, due-date and estimate time change, holding the time before and
 * after the change as longs.
 */
package com.talvolia.datamodel;

import com.mivaren.apis.objects.TLJobLogTime;

public class BWJobLogTime extends BWJobLog {
    public BWJobLogTime(TLJobLogTime jobLogTime) {
        super(jobLogTime);
        beforeTime = jobLogTime.BeforeTime();
        afterTime = jobLogTime.AfterTime();
    }

    public long getAfterTime() {
        return afterTime;
    }

    public long getBeforeTime() {
        return beforeTime;
    }

    private long beforeTime;
    private long afterTime;
}

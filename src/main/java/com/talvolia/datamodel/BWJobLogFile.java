/*
 * A log entry for an added file, keeping the file title before and after the change on top of the
 * shared fields set by BWJobLog.
 */
package com.talvolia.datamodel;

import com.mivaren.apis.objects.TLJobLogFile;

public class BWJobLogFile extends BWJobLog {
    public BWJobLogFile(TLJobLogFile jobLogFile) {
        super(jobLogFile);
        beforeTitle = jobLogFile.BeforeTitle();
        afterTitle = jobLogFile.AfterTitle();
    }

    public String getAfterTitle() {
        return afterTitle;
    }

    public String getBeforeTitle() {
        return beforeTitle;
    }

    private String beforeTitle;
    private String afterTitle;
}

/*
 * A log entry for an added comment, keeping the comment body before and after the change alongside
 * the shared fields set by BWJobLog.
 */
package com.talvolia.datamodel;

import com.mivaren.apis.objects.TLJobLogComment;

public class BWJobLogComment extends BWJobLog {
    public BWJobLogComment(TLJobLogComment jobLogComment) {
        super(jobLogComment);
        beforeBody = jobLogComment.BeforeBody();
        afterBody = jobLogComment.AfterBody();
    }

    public String getAfterBody() {
        return afterBody;
    }

    public String getBeforeBody() {
        return beforeBody;
    }

    private String beforeBody;
    private String afterBody;
}

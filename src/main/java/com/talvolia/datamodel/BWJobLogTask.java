/*
 * A log entry for added or changed task values. It wraps the task before and after the change
 * through BWJobTask.newInstance, passing 0 as the second argument both times.
 */
package com.talvolia.datamodel;

import com.mivaren.apis.objects.TLJobLogTask;

public class BWJobLogTask extends BWJobLog {
    public BWJobLogTask(TLJobLogTask jobLogTask) {
        super(jobLogTask);
        beforeTask = BWJobTask.newInstance(jobLogTask.BeforeTask(),0);
        afterTask = BWJobTask.newInstance(jobLogTask.AfterTask(),0);
    }

    public BWJobTask getAfterTask() {
        return afterTask;
    }

    public BWJobTask getBeforeTask() {
        return beforeTask;
    }

    private BWJobTask beforeTask;
    private BWJobTask afterTask;
}

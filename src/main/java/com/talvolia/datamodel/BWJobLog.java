/*
 * Flattens a TLJobLog entry and the job it refers to into plain fields for display, and decides
 * whether the current account may read it. Only the job's ids, title and customer flags are kept,
 * not the job object. newInstance picks a subclass by log type. Each subclass adds the before and
 * after values of one kind of change.
 */
package com.talvolia.datamodel;

import android.content.Context;

import com.mivaren.apis.objects.TLIdentityHuman;
import com.mivaren.apis.objects.TLJob;
import com.mivaren.apis.objects.TLJobLog;
import com.mivaren.apis.objects.TLJobLogComment;
import com.mivaren.apis.objects.TLJobLogFile;
import com.mivaren.apis.objects.TLJobLogIdentityHuman;
import com.mivaren.apis.objects.TLJobLogIdentityVehicle;
import com.mivaren.apis.objects.TLJobLogPriority;
import com.mivaren.apis.objects.TLJobLogProgress;
import com.mivaren.apis.objects.TLJobLogTask;
import com.mivaren.apis.objects.TLJobLogTime;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import app.ui4.AccountSession;
import app.ui4.DateFormatter;

public class BWJobLog {
    /**
     * Assignee ids are cast to long before boxing because the list holds Long, and contains in
     * isReadable compares by equals: an Integer never equals a Long.
     */
    public BWJobLog(TLJobLog jobLog) {
        id = jobLog.Id();
        TLJob job = jobLog.Job();
        jobId = job.Id();
        jobTitle = job.Title();
        jobAssigneeIds = new ArrayList<>();
        for (TLIdentityHuman assignee : job.Assignees()) {
            jobAssigneeIds.add((long) assignee.Id());
        }
        jobCustomerId = (long)job.CustomerIdentity().Id();
        jobIsReadableByCustomer = job.IsReadableByCustomer();
        jobIsWritableByCustomer = job.IsWritableByCustomer();
        timeStamp = jobLog.Time();
        timeZone = jobLog.TimeZone();
        signedIdentityId = jobLog.SignedInIdentityId();
        signedInPrivateKeys = jobLog.SignedInIdentityPrivateKeys();
        type = jobLog.Type();
    }

    /**
     * Dispatches on the log type and casts to the matching TL subtype, so each listed type must
     * arrive as that subtype or the cast throws ClassCastException. Create, schedule and view, and
     * any type not listed, give a plain BWJobLog with only the shared fields.
     */
    public static BWJobLog newInstance(TLJobLog log) {
        switch (log.Type()) {
            case _create_:
            case _schedule_:
            case _view_:
                return new BWJobLog(log);
            case _addCustomer_:
            case _changeCustomer_:
            case _changeAssignee_:
            case _addAssignee_:
            case _removeAssignee_:
                return new BWJobLogIdentityHuman((TLJobLogIdentityHuman)log);
            case _addVehicle_:
            case _changeVehicle_:
                return new BWJobLogIdentityVehicle((TLJobLogIdentityVehicle)log);
            case _changePriority_:
                return new BWJobLogPriority((TLJobLogPriority)log);
            case _changeProgress_:
                return new BWJobLogProgress((TLJobLogProgress)log);
            case _addComment_:
                return new BWJobLogComment((TLJobLogComment)log);
            case _addFile_:
                return new BWJobLogFile((TLJobLogFile)log);
            // Every start, end and due-date type, including the estimate types below, is held as
            // BWJobLogTime.
            case _addStartTime_:
            case _changeStartTime_:
            case _addEndTime_:
            case _changeEndTime_:
            case _addDueDate_:
            case _changeDueDate_:
                return new BWJobLogTime((TLJobLogTime)log);
            case _addTaskValue_:
            case _changeTaskValue_:
                return new BWJobLogTask((TLJobLogTask)log);
            case _addStartTimeEstimate_:
            case _changeStartTimeEstimate_:
                return new BWJobLogTime((TLJobLogTime)log);
            case _addEndTimeEstimate_:
            case _changeEndTimeEstimate_:
                return new BWJobLogTime((TLJobLogTime)log);
            default:
                break;
        }
        return new BWJobLog(log);
    }

    /**
     * Passes the log's stored time zone to the short date-time formatter, with the final flag set
     * to true.
     */
    public String getTimeString(Context context) {
        return DateFormatter.formatDateTimeShort(context, timeStamp, timeZone, true);
    }

    /**
     * Assignees can always read the entry. A customer can read it only when the job is readable by
     * customers, and anyone else gets false. The identity compared is the long returned by
     * getJourneyTime on the account session.
     */
    public boolean isReadable(Context context) {
        long userIdentityId = AccountSession.getInstance(context).getJourneyTime();
        boolean isAssignee = jobAssigneeIds.contains(userIdentityId);
        if (isAssignee) {
            return true;
        }
        // jobCustomerId is a Long, so it is unboxed here and compared numerically.
        boolean isCustomer = (jobCustomerId == userIdentityId) && jobIsReadableByCustomer;
        return isCustomer;
    }

    public int getId() {
        return id;
    }

    public int getJobId() {
        return jobId;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public long getSignedIdentityId() {
        return signedIdentityId;
    }

    public List<String> getSignedInPrivateKeys() {
        return signedInPrivateKeys;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public TLJobLog.Type getType() {
        return type;
    }

    private int id;
    private int jobId;
    private String jobTitle;
    private List<Long> jobAssigneeIds;
    private Long jobCustomerId;
    private boolean jobIsReadableByCustomer;
    private boolean jobIsWritableByCustomer;
    private long timeStamp;
    private TimeZone timeZone;
    private long signedIdentityId;
    private List<String> signedInPrivateKeys;
    private TLJobLog.Type type;
}

/*
 * Turns the jobPriorityId held in a job log entry's before and after values into a TLJob.Priority
 * through TLJob.Priority(String). The raw ids stay private.
 */
package com.mivaren.apis.objects;

import org.json.JSONObject;

public
class TLJobLogPriority extends TLJobLog
{

    public TLJobLogPriority(String json)
    {
        super(json);
    }

    public TLJobLogPriority(JSONObject jsonObject)
    {
        super(jsonObject);
    }

    /**
     * When jobPriorityId is missing, TLJob.Priority receives whatever optString gives with ""
     * passed as its default.
     */
    private
    String AfterJobPriorityId()
    {
        return optString(this.ValueAfter().jsonObj, "jobPriorityId", "");
    }

    private
    String BeforeJobPriorityId()
    {
        return optString(this.ValueBefore().jsonObj, "jobPriorityId", "");
    }

    public
    TLJob.Priority AfterJobPriority()
    {
        return TLJob.Priority(AfterJobPriorityId());
    }

    public
    TLJob.Priority BeforeJobPriority()
    {
        return TLJob.Priority(BeforeJobPriorityId());
    }

}

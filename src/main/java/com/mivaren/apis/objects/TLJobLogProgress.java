/*
 * Narrows progress-change log entries. The private getters pull the raw "jobProgressId" strings
 * from the before and after values, and the public getters convert them through TLJob.Progress.
 */
package com.mivaren.apis.objects;

import org.json.JSONObject;

public
class TLJobLogProgress extends TLJobLog
{

    public TLJobLogProgress(String json)
    {
        super(json);
    }

    public TLJobLogProgress(JSONObject jsonObject)
    {
        super(jsonObject);
    }

    /**
     * A missing id reaches TLJob.Progress as an empty string.
     */
    private
    String AfterJobProgressId()
    {
        return optString(this.ValueAfter().jsonObj, "jobProgressId", "");
    }

    private
    String BeforeJobProgressId()
    {
        return optString(this.ValueBefore().jsonObj, "jobProgressId", "");
    }

    public
    TLJob.Progress AfterJobProgress()
    {
        return TLJob.Progress(AfterJobProgressId());
    }

    public
    TLJob.Progress BeforeJobProgress()
    {
        return TLJob.Progress(BeforeJobProgressId());
    }

}

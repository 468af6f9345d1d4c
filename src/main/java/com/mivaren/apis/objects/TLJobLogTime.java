/*
 * Serves every time-related log type. The key chosen in TLJobLog.newInstance names the timestamp
 * field to read from valueBefore and valueAfter.
 */
package com.mivaren.apis.objects;

import org.json.JSONObject;

public
class TLJobLogTime extends TLJobLog
{

    /**
     * Set once by the constructor, for example "dueDate" for due-date entries.
     */
    String timeKey;

    public TLJobLogTime(String json, String timeKey)
    {
        super(json);
        this.timeKey = timeKey;
    }

    public TLJobLogTime(JSONObject jsonObject, String timeKey)
    {
        super(jsonObject);
        this.timeKey = timeKey;
    }

    public
    long AfterTime()
    {
        return ValueAfter().getTimeStamp(timeKey, "");
    }

    public
    long BeforeTime()
    {
        return ValueBefore().getTimeStamp(timeKey, "");
    }

}

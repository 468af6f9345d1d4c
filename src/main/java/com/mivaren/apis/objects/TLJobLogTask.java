/*
 * Narrows task-value log entries by handing the before and after value objects to
 * TLJobTask.newInstance, which returns the matching task subclass for each.
 */
package com.mivaren.apis.objects;

import org.json.JSONObject;

@SuppressWarnings("unused")
public
class TLJobLogTask extends TLJobLog
{

    public TLJobLogTask(String json)
    {
        super(json);
    }

    public TLJobLogTask(JSONObject jsonObject)
    {
        super(jsonObject);
    }

    public
    TLJobTask AfterTask()
    {
        return TLJobTask.newInstance(ValueAfter().jsonObj);
    }

    public
    TLJobTask BeforeTask()
    {
        return TLJobTask.newInstance(ValueBefore().jsonObj);
    }

}

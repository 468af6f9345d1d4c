/*
 * Narrows a file log entry to the file "title" in the before and after values, returning an empty
 * string when the title is missing.
 */
package com.mivaren.apis.objects;

import org.json.JSONObject;

public
class TLJobLogFile extends TLJobLog
{

    public TLJobLogFile(String json)
    {
        super(json);
    }

    public TLJobLogFile(JSONObject jsonObject)
    {
        super(jsonObject);
    }

    public
    String AfterTitle()
    {
        return TLBase.optString(this.ValueAfter().jsonObj, "title", "");
    }

    public
    String BeforeTitle()
    {
        return TLBase.optString(this.ValueBefore().jsonObj, "title", "");
    }

}

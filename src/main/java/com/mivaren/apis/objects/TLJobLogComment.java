/*
 * Narrows a comment log entry by reading the "body" text from the before and after values,
 * returning an empty string where either is missing.
 */
package com.mivaren.apis.objects;

import org.json.JSONObject;

public
class TLJobLogComment extends TLJobLog
{

    public TLJobLogComment(String json)
    {
        super(json);
    }

    public TLJobLogComment(JSONObject jsonObject)
    {
        super(jsonObject);
    }

    public
    String AfterBody()
    {
        return TLBase.optString(this.ValueAfter().jsonObj, "body", "");
    }

    public
    String BeforeBody()
    {
        return TLBase.optString(this.ValueBefore().jsonObj, "body", "");
    }

}

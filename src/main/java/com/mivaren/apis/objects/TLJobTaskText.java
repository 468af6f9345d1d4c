/*
 * Reads free-text tasks: the configured default text, the stored "data" string, and a points value
 * that defaults to 0.
 */
package com.mivaren.apis.objects;

import org.json.JSONObject;

public
class TLJobTaskText extends TLJobTask
{
    public TLJobTaskText(String json)
    {
        super(json);
    }

    public TLJobTaskText(JSONObject jsonObject)
    {
        super(jsonObject);
    }

    public
    String DefaultValue()
    {
        return optString(Configuration().jsonObj, "defaultValue", "");
    }

    /**
     * Null or missing data returns null through the catch. DefaultValue is not substituted, so
     * callers choose whether to show it.
     */
    public
    String CurrentValue()
    {
        try
        {
            if (Value().jsonObj.isNull("data"))
            {
                throw new Exception();
            }
            return Value().jsonObj.getString("data");
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public
    int Points()
    {
        return Configuration().jsonObj.optInt("points", 0);
    }
}

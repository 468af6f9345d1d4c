/*
 * Reads numeric tasks, returning the stored "data" number or null, along with the configured
 * default and points.
 */
package com.mivaren.apis.objects;

import org.json.JSONObject;

public
class TLJobTaskNumber extends TLJobTask
{
    /**
     * Sentinel that DefaultValue returns when "defaultValue" is absent or not a number, so callers
     * compare against it rather than against null.
     */
    public static final double UNSET_VALUE = Double.MAX_VALUE;

    public TLJobTaskNumber(String json)
    {
        super(json);
    }

    public TLJobTaskNumber(JSONObject jsonObject)
    {
        super(jsonObject);
    }

    public
    Double DefaultValue()
    {
        return Configuration().jsonObj.optDouble("defaultValue", UNSET_VALUE);
    }

    /**
     * Null, missing or non-numeric data becomes null through the catch. Unlike the boolean task,
     * no default is substituted.
     */
    public
    Double CurrentValue()
    {
        try
        {
            if (Value().jsonObj.isNull("data"))
            {
                throw new Exception();
            }

            return Value().jsonObj.getDouble("data");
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

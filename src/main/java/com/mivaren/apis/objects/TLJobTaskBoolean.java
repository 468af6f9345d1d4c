/*
 * Reads yes/no tasks. CurrentValue uses the stored "data" boolean and falls back to the configured
 * default, which is itself false when unset.
 */
package com.mivaren.apis.objects;

import org.json.JSONObject;

public
class TLJobTaskBoolean extends TLJobTask
{
    public TLJobTaskBoolean(String json)
    {
        super(json);
    }

    public TLJobTaskBoolean(JSONObject jsonObject)
    {
        super(jsonObject);
    }

    public
    boolean DefaultValue()
    {
        return Configuration().jsonObj.optBoolean("defaultValue", false);
    }

    /**
     * Null or missing "data" is thrown on purpose and a non-boolean value makes getBoolean throw.
     * Both land in the catch, so the default is returned instead of null.
     */
    public
    boolean CurrentValue()
    {
        try
        {
            if (Value().jsonObj.isNull("data"))
            {
                throw new Exception();
            }

            return Value().jsonObj.getBoolean("data");
        }
        catch (Exception e)
        {
            return DefaultValue();
        }
    }

    public
    int Points()
    {
        return Configuration().jsonObj.optInt("points", 0);
    }

}

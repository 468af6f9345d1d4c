/*
 * Reads date tasks: the configured default and stored timestamps come through getTimeStamp with an
 * empty time-zone key, plus the value's optional time zone.
 */
package com.mivaren.apis.objects;

import java.util.TimeZone;

import org.json.JSONObject;

public
class TLJobTaskDate extends TLJobTask
{
    public TLJobTaskDate(String json)
    {
        super(json);
    }

    public TLJobTaskDate(JSONObject jsonObject)
    {
        super(jsonObject);
    }

    public
    long DefaultValue()
    {
        return Configuration().getTimeStamp("defaultValue", "");
    }

    /**
     * Boxed so that a stored timestamp of 0 can be reported as null, while any other value is
     * returned as is.
     */
    public
    Long CurrentValue()
    {
        long value = Value().getTimeStamp("data", "");
        return value == 0 ? null : value;
    }

    public
    boolean IsTimeIncluded()
    {
        return Configuration().IsTimeIncluded();
    }

    public
    int Points()
    {
        return Configuration().jsonObj.optInt("points", 0);
    }

    public
    TimeZone TimeZone()
    {
        return Value().GetTimeZoneIfExist("timeZone");
    }

}

/*
 * Narrows vehicle add and change log entries by reading the vehicle id and label from valueBefore
 * and valueAfter.
 */
package com.mivaren.apis.objects;

import org.json.JSONObject;

@SuppressWarnings("unused")
public
class TLJobLogIdentityVehicle extends TLJobLog
{

    public TLJobLogIdentityVehicle(String json)
    {
        super(json);
    }

    public TLJobLogIdentityVehicle(JSONObject jsonObject)
    {
        super(jsonObject);
    }

    /**
     * When the before or after value or its field is missing, the id reads as 0 and the label as
     * an empty string.
     */
    public
    int AfterId()
    {
        return this.ValueAfter().jsonObj.optInt("id");
    }

    public
    int BeforeId()
    {
        return this.ValueBefore().jsonObj.optInt("id");
    }

    public
    String AfterLabel()
    {
        return optString(this.ValueAfter().jsonObj, "label", "");
    }

    public
    String BeforeLabel()
    {
        return optString(this.ValueBefore().jsonObj, "label", "");
    }

}

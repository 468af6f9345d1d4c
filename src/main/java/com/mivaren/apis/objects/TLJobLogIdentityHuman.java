/*
 * Reads the identity that a job log entry holds before and after a change. Its id and its list of
 * private keys are each taken from the JSON of ValueBefore or ValueAfter.
 */
package com.mivaren.apis.objects;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public
class TLJobLogIdentityHuman extends TLJobLog
{

    public TLJobLogIdentityHuman(String json)
    {
        super(json);
    }

    public TLJobLogIdentityHuman(JSONObject jsonObject)
    {
        super(jsonObject);
    }

    public
    int AfterId()
    {
        // optInt makes a missing id read as 0.
        return this.ValueAfter().jsonObj.optInt("id");
    }

    public
    int BeforeId()
    {
        return this.ValueBefore().jsonObj.optInt("id");
    }

    public
    ArrayList<String> AfterPrivateKeys()
    {
        return PrivateKeys(this.ValueAfter().jsonObj);
    }

    public
    ArrayList<String> BeforePrivateKeys()
    {
        return PrivateKeys(this.ValueBefore().jsonObj);
    }

    private static
    ArrayList<String> PrivateKeys(JSONObject value)
    {
        ArrayList<String> arrayList = new ArrayList<>();
        // A missing privateKeys array gives an empty list. optString turns a missing element into
        // an empty string and any other element into its string form.
        JSONArray arr = value.optJSONArray("privateKeys");
        if (arr != null)
        {
            for (int i = 0; i < arr.length(); i++)
            {
                arrayList.add(arr.optString(i));
            }
        }
        return arrayList;
    }

}

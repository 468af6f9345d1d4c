/*
 * Wraps a job template record, exposing its assignee, its nested child templates, and its id,
 * title, schedulable flag and time estimate. Children wraps each entry of "jobTemplateChild" as
 * another TLJobTemplate, so the template tree can be walked recursively.
 */
package com.mivaren.apis.objects;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public
class TLJobTemplate extends TLBase
{

    private static final String TAG = TLJobTemplate.class.getSimpleName();

    public
    TLJobTemplate(String json)
    {
        super(json);
    }

    public
    TLJobTemplate(JSONObject jsonObject)
    {
        super(jsonObject);
    }

    /**
     * A missing or non-object assignee yields an identity parsed from an empty JSON object, never
     * null.
     */
    public
    TLIdentityHuman AssigneeIdentity()
    {
        try
        {
            return new TLIdentityHuman(this.jsonObj.getJSONObject("assigneeIdentity"));
        }
        catch (JSONException e)
        {
            return new TLIdentityHuman("{}");
        }
    }

    /**
     * A missing array gives an empty list. A non-object entry ends the loop in the catch, keeping
     * the templates added before it.
     */
    public
    ArrayList<TLJobTemplate> Children()
    {
        ArrayList<TLJobTemplate> retVal = new ArrayList<>();

        try
        {
            JSONArray children = jsonObj.getJSONArray("jobTemplateChild");
            int len = children.length();
            for (int i = 0; i < len; i++)
            {
                retVal.add(new TLJobTemplate(children.getJSONObject(i)));
            }
        }
        catch (JSONException e)
        {
        }

        return retVal;
    }

    public
    int Id()
    {
        return jsonObj.optInt("id");
    }

    public
    boolean IsSchedulable()
    {
        return jsonObj.optBoolean("isSchedulable", false);
    }

    public
    int TimeEstimateMinutes()
    {
        // A missing estimate reads as 0 minutes.
        return jsonObj.optInt("timeEstimateMinutes");
    }

    public
    String Title()
    {
        return optString(this.jsonObj, "title", "");
    }

}

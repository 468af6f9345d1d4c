/*
 * Reads choice tasks whose options come from the configuration's "values" array, with a "points"
 * array and a tri-state flag alongside. CurrentValue returns the stored "data" string or null, and
 * DefaultValue returns the configured default or an empty string. Each call re-reads the
 * configuration, so the lists are rebuilt every time.
 */
package com.mivaren.apis.objects;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public
class TLJobTaskStringEnum extends TLJobTask
{
    public TLJobTaskStringEnum(String json)
    {
        super(json);
    }

    public TLJobTaskStringEnum(JSONObject jsonObject)
    {
        super(jsonObject);
    }

    public
    String DefaultValue()
    {
        return optString(Configuration().jsonObj, "defaultValue", "");
    }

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

    /**
     * When "points" is missing, optJSONArray yields null, the length call throws, and the catch
     * returns an empty list. A non-integer entry stops the loop and keeps only the entries before
     * it.
     */
    public
    ArrayList<Integer> Points()
    {
        ArrayList<Integer> arrayList = new ArrayList<>();

        try
        {
            JSONArray pointsArray = Configuration().jsonObj.optJSONArray("points");
            int len = pointsArray.length();
            for (int i = 0; i < len; i++)
            {
                arrayList.add(pointsArray.getInt(i));
            }
        }
        catch (Exception e)
        {
        }
        return arrayList;
    }

    public
    boolean IsTriState()
    {
        return Configuration().jsonObj.optBoolean("isTriState", false);
    }

    /**
     * A missing "values" array gives an empty list. Entries that cannot be read as strings fall
     * back to an empty string rather than being skipped, so positions in the list match positions
     * in the JSON array.
     */
    public
    List<String> Values()
    {
        ArrayList<String> arrayList = new ArrayList<>();
        try
        {
            JSONArray vals = Configuration().jsonObj.getJSONArray("values");
            int valsLen = vals.length();
            for (int i = 0; i < valsLen; i++)
            {
                arrayList.add(vals.optString(i, ""));
            }
        }
        catch (Exception e)
        {
        }
        return arrayList;
    }

}

package com.mivaren.apis.objects;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class extends the {@link TLOrgField} class for string enum value types.  It is read-only.
 */
public class TLOrgFieldStringEnum extends TLOrgField
{

	/**
	 * Constructor takes a JSON string for an org field
	 * @param json JSON string
	 */
	public TLOrgFieldStringEnum(String json) {
		super(json);
	}

	/**
	 * This is the local currentValue property to get the current set value of the field
	 * @return String
	 */
	public String CurrentValue() {
		try
		{
			return Value().jsonObj.getString("data");
		}
		catch (Exception e) {
			// Null when there is no value or no data key.
			return null;
		}
	}

	/**
	 * Gets the default value
	 * @return String
	 */
	public String DefaultValue()
	{
		return optString(Configuration().jsonObj, "defaultValue", "");
	}

	/**
	 * This is the array of valid string choices for the field
	 * @return List of Strings
	 */
	public List<String> Values() {
		// Returns an empty list, never null, when the configuration has no values array. Order
		// follows the array.
		ArrayList<String> list = new ArrayList<>();
		try
		{
			JSONArray a = Configuration().jsonObj.getJSONArray("values");
			int len = a.length();
			// Null entries come back as "", so the list length always matches the array length.
			for (int i=0; i<len; i++)
				list.add(a.optString(i,""));
		}
		catch (Exception e) {
			// Do nothing
		}
		return list;
	}



	/**
	 * Constructor takes a JSONobject for an org field
	 * @param jsonObj JSONObject
	 */
	public TLOrgFieldStringEnum(JSONObject jsonObj) {
		super(jsonObj);
	}
}

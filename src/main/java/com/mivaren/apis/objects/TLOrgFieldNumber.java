package com.mivaren.apis.objects;

import org.json.JSONObject;

/**
 * This class extends the {@link TLOrgField} class for numeric values.
 */
public class TLOrgFieldNumber extends TLOrgField
{

	/**
	 * Constructor takes a JSON string for an org field
	 * @param json JSON string
	 */
	public TLOrgFieldNumber(String json) {
		super(json);
	}

	/**
	 * Get the current value for this field.
	 * Returns null if there is no value set.
	 * @return Double
	 */
	public Double CurrentValue() {
		try
		{
			// Null when there is no value or data is not a number. org.json also parses numeric
			// strings here.
			return Value().jsonObj.getDouble("data");
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Get the default value set for this field
	 * @return Double
	 */
	public Double DefaultValue()
	{
		// An absent default reads as 0, not null.
		return Configuration().jsonObj.optDouble("defaultValue", 0);
	}

	/**
	 * Constructor takes a JSON object for an org field
	 * @param jsonObj JSON object
	 */
	public TLOrgFieldNumber(JSONObject jsonObj) {
		super(jsonObj);
	}
}

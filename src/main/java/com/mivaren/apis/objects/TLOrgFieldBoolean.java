package com.mivaren.apis.objects;

import org.json.JSONObject;

/**
 * This class extends the {@link TLOrgField} class for boolean values.  It is read-only.
 */
public class TLOrgFieldBoolean extends TLOrgField
{

	/**
	 * Constructor takes a JSON string for an org field
	 * @param json JSON string
	 */
	public TLOrgFieldBoolean(String json) {
		super(json);
	}

	/**
	 * Get the current value for this field.
	 * Returns null if there is no value set.
	 * @return Boolean
	 */
	public Boolean CurrentValue() {
		// Null when there is no value, no data key, or data is neither a boolean nor the string
		// "true" or "false".
		try {
			return Value().jsonObj.getBoolean("data");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Get the default value for this field
	 * Returns false if there is no value set.
	 * @return Boolean
	 */
	public Boolean DefaultValue() {
		// An absent default reads as false, never null.
		return Configuration().jsonObj.optBoolean("defaultValue", false);
	}

	/**
	 * Constructor takes a JSON object for an org field
	 * @param jsonObj JSON object
	 */
	public TLOrgFieldBoolean(JSONObject jsonObj) {
		super(jsonObj);
	}
}

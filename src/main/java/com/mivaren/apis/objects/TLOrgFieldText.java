package com.mivaren.apis.objects;

import org.json.JSONObject;

/**
 * This class extends the {@link TLOrgField} class for text values.  It is read-only.
 */
public class TLOrgFieldText extends TLOrgField
{

	/**
	 * Constructor takes a string JSON for an org field
	 * @param json JSON string
	 */
	public TLOrgFieldText(String json) {
		super(json);
	}

	/**
	 * Get the current value
	 * @return String
	 */
	public String CurrentValue() {
		try {
			// isNull covers both a missing key and an explicit JSON null, so both give null rather
			// than a string.
			if (Value().jsonObj.isNull("data"))
				throw new Exception();

			return Value().jsonObj.getString("data");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Get the default value
	 * @return String
	 */
	public String DefaultValue() {
		// An absent default reads as "".
		return optString(Configuration().jsonObj, "defaultValue", "");
	}

	/**
	 * This is the constructor that takes an Identity Org Field JSON Object
	 * @param jsonObj JSONObject
	 */
	public TLOrgFieldText(JSONObject jsonObj) {
		super(jsonObj);
	}

}

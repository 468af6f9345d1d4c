package com.mivaren.apis.objects;

import java.util.TimeZone;

import org.json.JSONObject;

/**
 * This class extends the {@link TLOrgField} class for date values.  It is read-only.
 */
public class TLOrgFieldDate extends TLOrgField
{

	/**
	 * Constructor takes a JSON string for an org field
	 * @param json JSON string
	 */
	public TLOrgFieldDate(String json) {
		super(json);
	}

	/**
	 * Get the current value for this field.
	 * Returns null if there is no value set.
	 * @return Long
	 */
	public Long CurrentValue() {
		long curVal = Value().getTimeStamp("data", "");
		// A stored timestamp of 0 cannot be told apart from no value, so it is also reported as
		// null.
		if (curVal == 0)
			return null;
		return curVal;
	}

	/**
	 * Get the default value for this field
	 * @return long
	 */
	public long DefaultValue() {
		return Configuration().getTimeStamp("defaultValue", "");
	}

	/**
	 * This method determines if the time should be included when displaying the date to the end user.
	 */
	public boolean IsTimeIncluded() {
		// When isTimeIncluded is absent, the time is shown by default.
		return Configuration().jsonObj.optBoolean("isTimeIncluded", true);
	}

	/*
	 * User timezone
	 */
	public TimeZone TimeZone() {
		return Value().GetTimeZoneIfExist("timeZone");
	}

	/**
	 * Constructor takes a JSON object for an org field
	 * @param jsonObj JSON object
	 */
	public TLOrgFieldDate(JSONObject jsonObj) {
		super(jsonObj);
	}
}

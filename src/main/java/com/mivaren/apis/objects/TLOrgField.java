package com.mivaren.apis.objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The TLOrgField class represents an Organizational Field and provides a way to get its configuration.
 * This is a read-only class.
 */
public class TLOrgField extends TLBase
{

	public enum FieldType {
		_boolean_,
		_date_,
		_text_enum_,
		_number_,
		_text_,
		_unknown_
	}

	private static final String TAG = "TLOrgField";

	/**
	 * Reads identityOrgFieldConfig.customFieldTypeId. A missing config yields "".
	 */
	private String FieldTypeId() {

		try {
			JSONObject cfg = jsonObj.getJSONObject("identityOrgFieldConfig");
			return optString(cfg, "customFieldTypeId", "");
		} catch (JSONException e) {
			// Do nothing
		}
		return "";
	}

	/**
	 * Gets {@link FieldType}
	 * @return {@link FieldType}
	 */
	public FieldType FieldType() {

		String customFieldTypeId = FieldTypeId();

		// Matching is case-sensitive. Any other id, including "", gives _unknown_.
		switch (customFieldTypeId) {
			case "Number":
				return FieldType._number_;

			case "Text":
				return FieldType._text_;

			// The id "Enum" maps to _text_enum_.
			case "Enum":
				return FieldType._text_enum_;

			case "Date":
				return FieldType._date_;

			case "Boolean":
				return FieldType._boolean_;

			default:
				return FieldType._unknown_;
		}
	}

	/**
	 * This is the internal TLOrg Id field.
	 * @return Int
	 */
	public int Id() {
		try {
			JSONObject cfg = jsonObj.getJSONObject("identityOrgFieldConfig");
			// A missing config or id gives 0.
			return cfg.optInt("id",0);
		} catch (JSONException e) {
			// Do nothing
		}
		return 0;
	}

	/**
	 * Gets the organization id
	 * @return Int
	 */
	public int OrgId() {
		try {
			JSONObject cfg = jsonObj.getJSONObject("identityOrgFieldConfig");
			JSONObject org = cfg.getJSONObject("org");
			return org.optInt("id",0);
		} catch (JSONException e) {
			// Do nothing
		}
		return 0;
	}

	/**
	 * Gets the organization name
	 * @return String
	 */
	public String OrgName() {
		try {
			JSONObject cfg = jsonObj.getJSONObject("identityOrgFieldConfig");
			JSONObject org = cfg.getJSONObject("org");
			return optString(org, "name", "");
		} catch (JSONException e) {
			// Do nothing
		}
		return "";
	}

	/**
	 * Gets the string label for the Org Field
	 * @return String
	 */
	public String Title() {
		try {
			JSONObject cfg = jsonObj.getJSONObject("identityOrgFieldConfig");
			return optString(cfg, "title", "");
		} catch (JSONException e) {
			// Do nothing
		}
		return "";
	}

	/**
	 * Gets the org field configuration
	 * @return {@link Configuration}
	 */
	public Configuration Configuration() {
		// Any failure, including a missing config, yields an empty Configuration, so callers never
		// receive null.
		try {
			return new Configuration(jsonObj.getJSONObject("identityOrgFieldConfig").getJSONObject("configuration"));
		} catch (Exception e) {
			return new Configuration();
		}
	}

	/**
	 * Gets the value for this org field
	 * @return {@link Value}
	 */
	public Value Value() {
		// Same rule for the value: a missing "value" object gives an empty Value.
		try {
			return new Value(jsonObj.getJSONObject("value"));
		} catch (Exception exc) {
			// Do nothing
		}
		return new Value();
	}

	/**
	 * Builds a base instance only to read the type, then constructs the matching subclass from the
	 * same JSON. _unknown_ has no case and returns the base instance itself.
	 */
	public static TLOrgField newInstance(String json) {
		TLOrgField tlbase = new TLOrgField(json);
		switch(tlbase.FieldType())  {
			case _boolean_:
				return new TLOrgFieldBoolean(json);
			case _date_:
				return new TLOrgFieldDate(json);
			case _text_enum_:
				return new TLOrgFieldStringEnum(json);
			case _number_:
				return new TLOrgFieldNumber(json);
			case _text_:
				return new TLOrgFieldText(json);
		}
		return tlbase;
	}

	/**
	 * Constructor takes a JSON string with entity fields
	 * @param json JSON string
	 */
	public TLOrgField(String json) {
		super(json);
	}

	/**
	 * Same dispatch as the String overload. The one JSONObject is handed to both the probe and the
	 * subclass.
	 */
	public static TLOrgField newInstance(JSONObject json) {
		TLOrgField tlbase = new TLOrgField(json);
		switch(tlbase.FieldType())  {
			case _boolean_:
				return new TLOrgFieldBoolean(json);
			case _date_:
				return new TLOrgFieldDate(json);
			case _text_enum_:
				return new TLOrgFieldStringEnum(json);
			case _number_:
				return new TLOrgFieldNumber(json);
			case _text_:
				return new TLOrgFieldText(json);
		}
		return tlbase;
	}

	/**
	 * Constructor takes a JSON object with entity fields
	 * @param json JSON object
	 */
	public TLOrgField(JSONObject json) {
		super(json);
	}

	static public class Value extends TLBase {

		/**
		 * Constructor of empty value
		 */
		public Value() {
			super();
		}

		/**
		 * Constructor takes a JSON string with entity fields
		 * @param json JSON string
		 */
		public Value(String json) {
			super(json);
		}

		/**
		 * Constructor takes a JSON object with entity fields
		 * @param json JSON object
		 */
		public Value(JSONObject json) {
			super(json);
		}
	}

	static public class Configuration extends TLBase {

		public Configuration() {
			super();
		}

		public Configuration(String json) {
			super(json);
		}

		public Configuration(JSONObject json) {
			super(json);
		}

		/**
		 * An absent isRequired reads as false.
		 */
		public boolean IsRequired() {
			return jsonObj.optBoolean("isRequired",false);
		}
	}

}

package com.mivaren.apis.objects;

import com.mivaren.apis.util.TLDiag;

import org.json.JSONException;

/**
 * This class represents an Organization object.  An Organization represents a top-level administrative association to help organize
 * the management of identities, groups, and entities.
 */
public class TLOrganization extends TLBase {

	private static final String TAG = "TLOrganization";

	/**
	 * Constructor using a JSON string representing an organization object
	 * @param orgJson json string
	 */
	public TLOrganization(String orgJson) {
		super(orgJson);
	}

	/**
	 * Constructor taking field values for organization
	 * @param id organization id
	 * @param name name of organization
	 * @param contactName contact name for the organization
	 * @param contactPhone phone number for contact for the organization
	 * @param contactEmail email address for contact for the organization
	 */
	public TLOrganization(int id,
						  String name,
						  String contactName,
						  String contactPhone,
						  String contactEmail) {
		// An exception stops the remaining puts. It is only logged, so the object can be left
		// partly filled.
		try {
			jsonObj.put("id", id);
			// With org.json a null value removes the key, so a null name later reads back as "".
			jsonObj.put("name", name);
			jsonObj.put("contactName", contactName);
			jsonObj.put("contactPhone", contactPhone);
			jsonObj.put("contactEmail", contactEmail);
		} catch (JSONException exc) {
			TLDiag.d(TAG, "Exception in ctor", exc);
		}
	}

	/**
	 * Gets the email of the primary contact for the organization
	 * @return String
	 */
	public String ContactEmail() {
		// optString returns "" when the key is absent, and the other string getters do the same.
		return jsonObj.optString("contactEmail");
	}

	/**
	 * Gets the name of the primary contact for the organization
	 * @return String
	 */
	public String ContactName()	{
		return jsonObj.optString("contactName");
	}

	/**
	 * Gets the phone number of the primary contact for the organization
	 * @return String
	 */
	public String ContactPhone() {
		return jsonObj.optString("contactPhone");
	}

	/**
	 * Gets the organization id
	 * @return Int
	 */
	public int Id() {
		// An absent id reads as 0.
		return jsonObj.optInt("id");
	}

	/**
	 * Gets the organization name
	 * @return String
	 */
	public String Name() {
		return jsonObj.optString("name");
	}

}

package com.mivaren.apis.objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents an org profile.
 * This is a read-only class.
 */
public class TLOrgProfile extends TLBase
{

	private static final String TAG = "TLOrgProfile";

	/**
	 * Constructor using a JSON string representing an org user
	 * @param json JSON string
	 */
	public TLOrgProfile(String json) {
		super(json);
	}

	/**
	 * Constructor using a JSON object representing an org user
	 * @param jsonObj JSON object
	 */
	public TLOrgProfile(JSONObject jsonObj) {
		super(jsonObj);
	}

	/**
	 * Gets the External ID string of the org user
	 * @return String
	 */
	public String ExternalId() {
		return optString(jsonObj,"externalId", "");
	}

	/**
	 * Gets the job title for the org user
	 * @return String
	 */
	public String JobTitle()
	{
		return optString(jsonObj,"jobTitle", "");
	}

	/**
	 * Gets the Org Id for the org
	 * @return Int
	 */
	public int OrgId() {
		try {
            // A missing org object throws JSONException, caught below, so the result is 0. A
            // missing id inside org also gives 0.
            return jsonObj.getJSONObject("org").optInt("id", 0);
        } catch (JSONException e) {
            // Do nothing
        }
		return 0;
	}

	/**
	 * Gets the Org name for the org
	 * @return String
	 */
	public String OrgName()	{
		try {
			// Same rule for the name: a missing org or name gives "".
			return optString(jsonObj.getJSONObject("org"), "name", "");
		} catch (JSONException e) {
			// Do nothing
		}
		return "";
	}
}

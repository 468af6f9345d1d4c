package com.mivaren.apis.objects;

import org.json.JSONObject;

/**
 * This class encapsulates rank positions of the identity within a group.
 */
public class TLRank extends TLBase
{

	/**
	 * Constructor using a rank JSON object
	 * @param jsonObj JSONObject
	 */
	public TLRank(JSONObject jsonObj) {
		super(jsonObj);
	}

	/**
	 * Constructor using a JSON string the original rank object will create a convenience object for the SDK
	 * @param json String
	 */
	public TLRank(String json) {
		super(json);
	}

	/**
	 * Gets the group ID for which this rank object is valid
	 * @return Integer
	 */
	public int GroupId() {
		// Every getter returns 0 when its key is absent, so 0 also stands for no data.
		return jsonObj.optInt("groupId", 0);
	}

	/**
	 * Get the Eco GHG Rank Position for this identity
	 * @return Integer
	 */
	public int RankEcoGHGPosition() {
		return jsonObj.optInt("rankEcoGHG", 0);
	}

	/**
	 * Get the Eco rank position for this identity
	 * @return Integer
	 */
	public int RankEcoPosition() {
		return jsonObj.optInt("rankEco", 0);
	}

	/**
	 * Get the Safety Rank position for this identity
	 * @return Integer
	 */
	public int RankSafetyPosition() {
		return jsonObj.optInt("rankSafety", 0);
	}

	/**
	 * Get the total number of drivers (identities) this identity is being ranked against
	 * @return Integer
	 */
	public int TotalDrivers() {
		// A total of 0 means the key was absent, not that no drivers were ranked.
		return jsonObj.optInt("totalDrivers", 0);
	}
}

/*
 * Reads the role JSON that the game passes to the agent's hooks; a missing key reads as an empty
 * string.
 */
package com.caldario.issue;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	private final JSONObject json;

	/**
	 * The whole parameter must parse as a JSON object. Any other text surfaces as an unchecked
	 * IllegalArgumentException wrapping the JSONException, so callers need no try block.
	 */
	public UserInfo(String param) {
		try {
			json = new JSONObject(param);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * optString gives an empty string for an absent key and the text form of a non-string value,
	 * so a number 12 reads as "12".
	 */
	public String getString(String key) {
		return json.optString(key);
	}

	public String getProductName() {
		return getString("productName");
	}

	public String getProductDesc() {
		return getString("productDesc");
	}

	public String getRoleID() {
		return getString("roleID");
	}

	public String getRoleName() {
		return getString("roleName");
	}

	public String getRoleLevel() {
		return getString("roleLevel");
	}

	public String getVIP() {
		return getString("vip");
	}

	public String getRoleCurrency() {
		return getString("roleCurrency");
	}

	public String getZoneID() {
		return getString("zoneID");
	}

	public String getZoneName() {
		return getString("zoneName");
	}

	public String getUserID() {
		return getString("userID");
	}
}

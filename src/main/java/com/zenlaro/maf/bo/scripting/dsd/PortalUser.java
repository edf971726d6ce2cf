/*
 * Bean of a portal user with a map form: toMap writes the four fields under the USER_ID, NAME,
 * EMAIL and REGION constants, and fromMap reads them back. fromMap returns null when the map is
 * null or holds no String user id.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A portal user of the DSD cockpit, kept in the DSD configuration together with the region he may see.
 */
public class PortalUser implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Keys shared by toMap and fromMap; renaming one breaks the round trip.
	 */
	public static final String USER_ID = "USER_ID";
	public static final String NAME = "NAME";
	public static final String EMAIL = "EMAIL";
	public static final String REGION = "REGION";

	private String _userId;
	private String _name;
	private String _email;
	private String _region;

	public PortalUser() {
	}

	public PortalUser(String userId, String name, String email, String region) {
		_userId = userId;
		_name = name;
		_email = email;
		_region = region;
	}

	public String getUserId() {
		return _userId;
	}

	public void setUserId(String userId) {
		_userId = userId;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public String getEmail() {
		return _email;
	}

	public void setEmail(String email) {
		_email = email;
	}

	public String getRegion() {
		return _region;
	}

	public void setRegion(String region) {
		_region = region;
	}

	/**
	 * Unset fields go in as null values, so the map always has all four keys.
	 */
	public Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(USER_ID, _userId);
		map.put(NAME, _name);
		map.put(EMAIL, _email);
		map.put(REGION, _region);
		return map;
	}

	/**
	 * @return the user described by the map, or null if the map names no user id
	 */
	public static PortalUser fromMap(Map<String, Object> map) {
		// Only the user id is type-checked; a non-String value under NAME, EMAIL or REGION makes
		// its cast throw ClassCastException, while a missing one just gives null.
		if (map == null || !(map.get(USER_ID) instanceof String)) {
			return null;
		}
		PortalUser user = new PortalUser();
		user.setUserId((String) map.get(USER_ID));
		user.setName((String) map.get(NAME));
		user.setEmail((String) map.get(EMAIL));
		user.setRegion((String) map.get(REGION));
		return user;
	}

	@Override
	public String toString() {
		return "PortalUser [userId=" + _userId + ", name=" + _name + ", email=" + _email + ", region=" + _region + "]";
	}

}

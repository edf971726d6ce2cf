/*
 * Carries a tracked entity's ID and attribute map, both fixed at construction, plus a latitude and
 * longitude that setters add later.
 */
package com.zenlaro.maf.util.gps;

import java.io.Serializable;
import java.util.Map;

/**
 * Leaf attributes and last position of a tracked entity, as handed to a CustomizedTrackingEntityDetailScript.
 */
public class TrackingEntityInfo implements Serializable {
	private static final long serialVersionUID = 2279021529018440916L;
	private String id;
	/**
	 * Kept as the map passed in, not a copy.
	 */
	private Map<String, Object> attributes;
	/**
	 * Stored as strings, and null until their setters are called.
	 */
	private String longitude;
	private String latitude;

	public TrackingEntityInfo(final String id, final Map<String, Object> attributes) {
		this.id = id;
		this.attributes = attributes;
	}

	public String getId() {
		return this.id;
	}

	public Map<String, Object> getAttributes() {
		return this.attributes;
	}

	public String getLongitude() {
		return this.longitude;
	}

	public void setLongitude(final String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return this.latitude;
	}

	public void setLatitude(final String latitude) {
		this.latitude = latitude;
	}
}

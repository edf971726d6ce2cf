/*
 * Base request holding the credentials that derived requests inherit: a numeric system id, a
 * system password and an auth token, bound from JSON with unknown properties ignored.
 */
package com.zenlaro.maf.api.v2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ManagerRequest {

	/**
	 * Primitive long, so an id missing from the JSON stays 0 rather than null.
	 */
	private long systemId;
	private String systemPassword;
	private String authToken;
	
	public ManagerRequest() {
		super();
	}
	
	public long getSystemId() {
		return systemId;
	}
	public String getSystemPassword() {
		return systemPassword;
	}
	public String getAuthToken() {
		return authToken;
	}

	public void setSystemId(long systemId) {
		this.systemId = systemId;
	}

	public void setSystemPassword(String systemPassword) {
		this.systemPassword = systemPassword;
	}
	
	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}	
}

package com.zenlaro.maf.api.v2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Base of all responses of the API: whether the request succeeded, the error message if it did not, and the
 * authentication token a successful login hands out (to be sent back in the requests' authToken).
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class ManagerResponse {

	private boolean success;
	private String errorMessage;
	private String authToken;
	
	public ManagerResponse() {
		super();
	}
	
	public boolean isSuccess() {
		return success;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public String getAuthToken() {
		return authToken;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	
	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}	
}

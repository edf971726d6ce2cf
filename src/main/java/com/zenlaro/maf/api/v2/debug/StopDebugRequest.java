/*
 * Request to close a debug session; besides the inherited credentials it holds only the debug
 * session key naming the session.
 */
package com.zenlaro.maf.api.v2.debug;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zenlaro.maf.api.v2.ManagerRequest;

@JsonIgnoreProperties(ignoreUnknown=true)
public class StopDebugRequest extends ManagerRequest {

	private String debugSessionKey;
	
	public StopDebugRequest() {
		super();
	}
	
	public String getDebugSessionKey() {
		return debugSessionKey;
	}
	public void setDebugSessionKey(String debugSessionKey) {
		this.debugSessionKey = debugSessionKey;
	}
}

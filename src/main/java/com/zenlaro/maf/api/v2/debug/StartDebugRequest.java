/*
 * Request to open a debug session, adding a session key, a remote address and the system id of the
 * script to debug to the inherited credentials.
 */
package com.zenlaro.maf.api.v2.debug;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zenlaro.maf.api.v2.ManagerRequest;

@JsonIgnoreProperties(ignoreUnknown=true)
public class StartDebugRequest extends ManagerRequest {
	
	private String debugSessionKey;
	private String remoteAddr;
	/**
	 * Primitive long, unlike the Long ids on the event-script requests, so a missing value binds
	 * as 0.
	 */
	private long scriptSystemId;
	
	public StartDebugRequest() {
		super();
	}
	
	public String getDebugSessionKey() {
		return debugSessionKey;
	}
	public void setDebugSessionKey(String debugSessionKey) {
		this.debugSessionKey = debugSessionKey;
	}
	
	public String getRemoteAddr() {
		return remoteAddr;
	}
	public void setRemoteAddr(String remoteAddr) {
		this.remoteAddr = remoteAddr;
	}
	
	public long getScriptSystemId() {
		return scriptSystemId;
	}
	public void setScriptSystemId(long scriptSystemId) {
		this.scriptSystemId = scriptSystemId;
	}
}

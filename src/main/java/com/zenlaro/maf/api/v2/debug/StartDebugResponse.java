/*
 * Reply to startDebug, carrying a session key and the host and port of the debug endpoint on top
 * of ManagerResponse's fields; the no-argument constructor lets Jackson build it before calling
 * setters.
 */
package com.zenlaro.maf.api.v2.debug;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zenlaro.maf.api.v2.ManagerResponse;

@JsonIgnoreProperties(ignoreUnknown=true)
public class StartDebugResponse extends ManagerResponse {

	private String sessionKey;
	/**
	 * Stays 0 when no port is set in code or sent in the JSON.
	 */
	private int debugPort;
	private String debugHost;
	
	public StartDebugResponse() {
		// Empty parameterless constructor required for JSON data binding
	}
	
	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}
	
	public String getSessionKey() {
		return this.sessionKey;
	}
	
	public void setDebugPort(int debugPort) {
		this.debugPort = debugPort;
	}
	
	public int getDebugPort() {
		return this.debugPort;
	}
	
	public void setDebugHost(String debugHost) {
		this.debugHost = debugHost;
	}
	
	public String getDebugHost() {
		return this.debugHost;
	}
}

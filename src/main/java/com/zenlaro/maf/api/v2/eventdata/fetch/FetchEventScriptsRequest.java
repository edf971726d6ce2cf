/*
 * Request for event scripts carrying seven filter values on top of the inherited credentials. Each
 * one is a reference type, so any property missing from the JSON stays null, and how a null filter
 * is treated is left to the implementation of fetchEventScripts.
 */
package com.zenlaro.maf.api.v2.eventdata.fetch;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zenlaro.maf.api.v2.ManagerRequest;

@JsonIgnoreProperties(ignoreUnknown=true)
public class FetchEventScriptsRequest extends ManagerRequest {
	
	/**
	 * The same field set as EventScript without scriptSrc and description, so the identifying
	 * values of a fetched script can be copied into a new request for it.
	 */
	private Long scriptSystemId;
	/**
	 * Held as one string, as in EventScript; this class does not split or parse it.
	 */
	private String scriptTriggers;
	private String appSpace;
	private String moveletKey;
	private String moveletKeyExt;
	private String deviceAddress;
	private String scriptKey;
	
	public FetchEventScriptsRequest(){
		// Empty parameterless constructor required for JSON data binding
	}
	
	public Long getScriptSystemId() {
		return scriptSystemId;
	}

	public String getScriptTriggers(){
		return this.scriptTriggers;
	}
	
	public String getAppSpace(){
		return this.appSpace;
	}
	
	
	public String getMoveletKey(){
		return this.moveletKey;
	}
	
	public String getMoveletKeyExt(){
		return this.moveletKeyExt;
	}
	
	public String getDeviceAddress(){
		return this.deviceAddress;
	}
	
	public String getScriptKey(){
		return scriptKey;
	}
	
	public void setScriptSystemId(Long scriptSystemId){
		this.scriptSystemId = scriptSystemId;
	}
	
	public void setScriptTriggers(String scriptTriggers){
		this.scriptTriggers = scriptTriggers;
	}
	
	public void setAppSpace(String appSpace){
		this.appSpace = appSpace;
	}
	
	public void setMoveletKey(String moveletKey){
		this.moveletKey = moveletKey;
	}
	
	public void setMoveletKeyExt(String moveletKeyExt){
		this.moveletKeyExt = moveletKeyExt;
	}
	
	public void setDeviceAddress(String deviceAddress){
		this.deviceAddress = deviceAddress;
	}
	
	public void setScriptKey(String scriptKey){
		this.scriptKey = scriptKey;
	}
}

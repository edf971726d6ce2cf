/*
 * Mutable holder for one event script as sent to clients. FetchEventScriptsResponse builds it
 * through TransformUtil.toEventScript, and Jackson can build it from JSON through the no-argument
 * constructor and the setters. Every field is a reference type, including scriptSystemId as a
 * Long, so an absent JSON property stays null. The fields repeat the filter fields of
 * FetchEventScriptsRequest and add the script source and a description.
 */
package com.zenlaro.maf.api.v2.eventdata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class EventScript {

	private String scriptKey;
	/**
	 * Boxed Long, so null can mean no system id, unlike the primitive ids in ManagerRequest and
	 * StartDebugRequest.
	 */
	private Long scriptSystemId;
	private String scriptTriggers;
	private String appSpace;
	private String moveletKey;
	private String moveletKeyExt;
	private String deviceAddress;
	private String scriptSrc;
	private String description;

	public EventScript(){
		// Empty parameterless constructor required for JSON data binding
	}

	/**
	 * Assigns all nine fields in parameter order and stores the arguments as given with no null
	 * check, so callers must keep that order, which puts scriptSystemId second and scriptSrc just
	 * before description.
	 */
	public EventScript(String scriptKey, Long scriptSystemId, String scriptTriggers, String appSpace, 
			String moveletKey, String moveletKeyExt, String deviceAddress, String scriptSrc, String description){
		this.scriptKey = scriptKey;
		this.scriptSystemId = scriptSystemId;
		this.scriptTriggers = scriptTriggers;
		this.appSpace = appSpace;
		this.moveletKey = moveletKey;
		this.moveletKeyExt = moveletKeyExt;
		this.deviceAddress = deviceAddress;
		this.scriptSrc = scriptSrc;
		this.description = description;
	}

	public String getScriptKey() {
		return this.scriptKey;
	}	 

	public Long getScriptSystemId() {
		return this.scriptSystemId;
	}

	public String getScriptTriggers() {
		return this.scriptTriggers;
	}

	public String getAppSpace() {
		return this.appSpace;
	}

	public String getMoveletKey() {
		return this.moveletKey;
	}

	public String getMoveletKeyExt() {
		return this.moveletKeyExt;
	}

	public String getDeviceAddress() {
		return this.deviceAddress;
	}

	public String getScriptSrc() {
		return this.scriptSrc;
	}

	public String getDescription() {
		return this.description;
	}

	public void setScriptKey(String scriptKey){
		this.scriptKey = scriptKey;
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

	public void setScriptSrc(String scriptSrc){
		this.scriptSrc = scriptSrc;
	}

	public void setDescription(String description){
		this.description = description;
	}
}

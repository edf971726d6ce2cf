/*
 * Request to delete event scripts, naming them by a script system id and a script key on top of
 * the inherited credentials.
 */
package com.zenlaro.maf.api.v2.eventdata.delete;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zenlaro.maf.api.v2.ManagerRequest;

@JsonIgnoreProperties(ignoreUnknown=true)
public class DeleteEventScriptsRequest extends ManagerRequest {
	
	/**
	 * Boxed Long, so the id can stay null when only the key is sent.
	 */
	private Long scriptSystemId;
	private String scriptKey;
	
	public DeleteEventScriptsRequest(){
		// Empty parameterless constructor required for JSON data binding
	}
	
	public Long getScriptSystemId() {
		return scriptSystemId;
	}
	
	public void setScriptSystemId(Long scriptSystemId){
		this.scriptSystemId = scriptSystemId;
	}
	
	public String getScriptKey() {
		return scriptKey;
	}
	
	public void setScriptKey(String scriptKey){
		this.scriptKey = scriptKey;
	}
}

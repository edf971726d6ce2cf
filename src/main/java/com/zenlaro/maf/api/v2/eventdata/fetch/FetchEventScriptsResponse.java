/*
 * Reply to fetchEventScripts that collects scripts into a list. The constructor starts with an
 * empty ArrayList, and addEventScript converts each MAFEventScriptBO into an EventScript through
 * TransformUtil before appending it, so results keep the order in which they were added.
 */
package com.zenlaro.maf.api.v2.eventdata.fetch;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zenlaro.maf.api.v2.ManagerResponse;
import com.zenlaro.maf.api.v2.eventdata.EventScript;
import com.zenlaro.maf.api.v2.util.TransformUtil;
import com.zenlaro.maf.bo.scripts.MAFEventScriptBO;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class FetchEventScriptsResponse extends ManagerResponse {

	/**
	 * Package-private rather than private; JSON output reaches it through getScripts.
	 */
	List<EventScript> scripts;
	
	public FetchEventScriptsResponse(){
		scripts = new ArrayList<EventScript>();
	}
	
	public void addEventScript(MAFEventScriptBO script){
		this.scripts.add(TransformUtil.toEventScript(script));
	}
	
	public List<EventScript> getScripts(){
		return this.scripts;
	}
	
	/**
	 * Replaces the list outright, so passing null makes a later addEventScript call throw
	 * NullPointerException.
	 */
	public void setScripts(List<EventScript> scripts){
		this.scripts = scripts;
	}
}

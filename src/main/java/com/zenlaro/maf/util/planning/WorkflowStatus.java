/*
 * Holds one workflow status: a string key, an integer id used for ordering, a style and a label.
 * It round-trips through a map with four constant names. convertToMap writes all four fields,
 * nulls included. The map constructor reads back each entry only when its value has the expected
 * type and leaves the other fields null. compareTo orders statuses by id and treats a null id as
 * zero.
 */
package com.zenlaro.maf.util.planning;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class WorkflowStatus implements Serializable, Comparable<WorkflowStatus> {

	private static final long serialVersionUID = -7904707069144867222L;
	
	private static final String KEY = "KEY";
	private static final String ID = "ID";
	private static final String STYLE = "STYLE";
	private static final String LABEL = "LABEL";
	
	private String key;
	private String label;
	private Integer id;
	private String style;
	
	@SuppressWarnings("unused")
	private WorkflowStatus(){}

	public WorkflowStatus(String key, Integer id, String style, String label) {
		this.key = key;
		this.id = id;
		this.style = style;
		this.label = label;
	}
	
	/**
	 * The id stays null, so this status compares equal to any other status without an id and sorts
	 * before statuses with positive ids.
	 */
	public WorkflowStatus(String key, String style) {
		this.key = key;
		this.style = style;
		this.id = null;
		this.label = null;
	}
	
	
	public WorkflowStatus(Map<String, Object> map) {
		// A null map gives a status whose fields are all null.
		if(map==null){
			return;
		}
		if(map.containsKey(KEY)){
			Object ob = map.get(KEY);
			if (ob!=null && ob instanceof String){
				this.key = (String) ob;
			}
		}
		if(map.containsKey(ID)){
			Object ob = map.get(ID);
			// Only an Integer is taken, so an id stored as a Long or another Number is ignored and
			// the id stays null.
			if (ob!=null && ob instanceof Integer){
				this.id = (Integer) ob;
			}
		}
		if(map.containsKey(STYLE)){
			Object ob = map.get(STYLE);
			if (ob!=null && ob instanceof String){
				this.style = (String) ob;
			}
		}
		if(map.containsKey(LABEL)){
			Object ob = map.get(LABEL);
			if (ob!=null && ob instanceof String){
				this.label = (String) ob;
			}
		}
	}
	
	public Map<String, Object> convertToMap(){
		Map<String, Object> map = new HashMap<>();
		// Null fields are still put, so all four keys are always present; HashMap allows null
		// values.
		map.put(KEY, key);
		map.put(ID, id);
		map.put(STYLE,style);
		map.put(LABEL, label);
		return map;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
	
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}
	
	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return "WorkflowStatusDSP [key=" + key + ", id=" + id + ", style=" + style + ", label=" + label + "]";
	}


	@Override
	public int compareTo(WorkflowStatus o) {
		// Example: a null id against id 3 returns -3 and against id -2 returns 2, the same as 0 -
		// 3 and 0 - (-2).
		if(id==null && o.id==null){
			return 0;
		}else if(id==null){
			return -o.id;
		}else if(o.id==null){
			return id;
		}
		return id - o.id;
	}
	
	
}

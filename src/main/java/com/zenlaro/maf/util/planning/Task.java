/*
 * Holds a planning task's data as entries in one string-keyed map, and toMap() hands that whole
 * record to callers. The constructor stores the identity values and puts an empty mutable list
 * under each list-valued key, plus an empty map for custom values. The list getters return those
 * same containers, so callers add to them in place. Setters write single values under the key
 * constants, and only the attribute hierarchy is kept outside the map.
 */
package com.zenlaro.maf.util.planning;

import com.zenlaro.maf.bo.attributes.MAFAttributeHierarchy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Task data kept in a map, accessible via toMap()
 */
public class Task implements Serializable {

	private static final long serialVersionUID = -1810779575056053622L;

	/**
	 * Some key strings differ from the constant names. PLANNED_EXECUTION_TIME stores under
	 * "EXECUTION_TIME", while EXECUTION_TIME stores under "ASSIGNED_EXECUTION_TIME", so anyone
	 * reading toMap() must go by the string values.
	 */
	public static final String TASK_ID = "TASK_ID";
	public static final String SYSTEM_ID = "SYSTEM_ID";
	public static final String LAST_TIMESTAMP = "TASK_TIMESTAMP";
	public static final String LAST_TASK_HASH = "TASK_HASH";
	public static final String MOV_KEY = "MOV_KEY";
	public static final String MOV_KEY_EXT = "MOV_KEY_EXT";
	public static final String READ_ONLY = "READONLY";
	public static final String CUSTOM_VALUES = "CUSTOM_VALUES";
	public static final String LAST_CHANGER = "LAST_CHANGER";
	public static final String EXCACT = "EXACT";
	public static final String ASSIGNEE = "ASSIGNEE";
	public static final String STATUS = "STATUS";
	public static final String START_TIMES = "TIME_START";
	public static final String END_TIMES = "TIME_END";
	public static final String EXECUTION_TIME = "ASSIGNED_EXECUTION_TIME";
	public static final String TRAVEL_TIME = "ASSIGNED_TRAVEL_TIME";
	public static final String PLANNED_EXECUTION_TIME = "EXECUTION_TIME";
	public static final String PLANNED_TRAVEL_TIME = "TRAVEL_TIME";
	public static final String NAME = "NAME";
	public static final String PRIORITY = "PRIORITY";
	public static final String SKILLS = "SKILLS";
	public static final String SLA = "SLA_TIME";
	public static final String TYPE = "TYPE";
	public static final String MANUAL_TIME_PLANNING = "MANUAL_TIME_PLANNING";
	public static final String REQUIRED_RESOURCE = "REQ_RESOURCE";
	public static final String BASE_LOCATION = "BASE_POSITION";
	/**
	 * Being private, this key is used only by getEmail and setEmail, but its entry still appears
	 * in toMap().
	 */
	private static final String EMAIL = "TASK_EMAIL";

	/**
	 * Besides _attribute, this is the only store for the task's data. toMap returns this same
	 * instance, so a change made through it shows up in every getter.
	 */
	Map<String, Object> objMap = new HashMap<String, Object>();

	private MAFAttributeHierarchy _attribute;

	public Task(String aId, String aMovKey, String aMovKeyExt, long aSystemId) {
		objMap.put(TASK_ID, aId);
		// The long is autoboxed to Long, which getSystemId casts back. Any other Number type
		// stored here would make that cast fail.
		objMap.put(SYSTEM_ID, aSystemId);
		objMap.put(MOV_KEY, aMovKey);
		objMap.put(MOV_KEY_EXT, aMovKeyExt);

		// The shown setters never replace these containers, so for a Task built by this
		// constructor the list getters and getCustomValueMap never return null.
		objMap.put(EXECUTION_TIME, new ArrayList<Long>());
		objMap.put(ASSIGNEE, new ArrayList<String>());
		objMap.put(TRAVEL_TIME, new ArrayList<Long>());
		objMap.put(START_TIMES, new ArrayList<Long>());
		objMap.put(END_TIMES, new ArrayList<Long>());
		objMap.put(STATUS, new ArrayList<String>());
		objMap.put(SKILLS, new ArrayList<String>());
		objMap.put(CUSTOM_VALUES, new HashMap<String, String>());
	}

	public Long getSystemId() {
		return (Long) objMap.get(SYSTEM_ID);
	}

	public String getMoveletKey() {
		return (String) objMap.get(MOV_KEY);
	}

	public String getMoveletKeyExtension() {
		return (String) objMap.get(MOV_KEY_EXT);
	}

	public void setName(String aName) {
		objMap.put(Task.NAME, aName);
	}

	public void setType(String aTask) {
		objMap.put(Task.TYPE, aTask);
	}

	public void setLastChanger(String aLastChanger) {
		objMap.put(LAST_CHANGER, aLastChanger);
	}

	public void setServerTimestamp(Long aLastTimer) {
		objMap.put(LAST_TIMESTAMP, aLastTimer);
	}
	
	public void setServerHash(int aHashCode) {
		objMap.put(LAST_TASK_HASH, aHashCode);
	}

	public void setPlannedExecutionTime(long aTime) {
		objMap.put(PLANNED_EXECUTION_TIME, aTime);
	}

	public long getPlannedExecutionTime() {
		// If the value was never set this returns 0. For example, a new Task returns 0L until
		// setPlannedExecutionTime is called.
		Long time = (Long) objMap.get(PLANNED_EXECUTION_TIME);
		return time != null ? time : 0L;
	}
	
	public void setBaseLocationStr(String aLocStr) {
		objMap.put(BASE_LOCATION, aLocStr);
	}

	public void setPlannedTravelTime(long aTime) {
		objMap.put(PLANNED_TRAVEL_TIME, aTime);
	}

	public void setSla(Long aTime) {
		objMap.put(SLA, aTime);
	}

	public String getName() {
		return (String) objMap.get(NAME);
	}

	public List<Long> getTravelTimes() {
		// Returns the live list rather than a copy, so adding to it changes the task's stored
		// data.
		return (List<Long>) objMap.get(TRAVEL_TIME);
	}

	public List<Long> getExecutionTimes() {
		return (List<Long>) objMap.get(EXECUTION_TIME);
	}

	public List<Long> getStartTimes() {
		return (List<Long>) objMap.get(START_TIMES);
	}

	public List<Long> getCalcedEndTimes() {
		return (List<Long>) objMap.get(END_TIMES);
	}

	public List<String> getAssignees() {
		return (List<String>) objMap.get(ASSIGNEE);
	}

	public List<String> getStatus() {
		return (List<String>) objMap.get(STATUS);
	}

	public List<String> getSkills() {
		return (List<String>) objMap.get(SKILLS);
	}

	/**
	 * Puts into the map created in the constructor. A name that is already present has its value
	 * overwritten.
	 */
	public void setCustomValues(String aName, String aValue) {
		((Map<String, String>) objMap.get(Task.CUSTOM_VALUES)).put(aName, aValue);
	}

	public void setPriority(String prio) {
		objMap.put(PRIORITY, prio);
	}

	public void setExactReources(boolean aExact) {
		objMap.put(EXCACT, aExact);
	}
	
	public void setRequiredResource(int aNumberRequired) {
		objMap.put(REQUIRED_RESOURCE, aNumberRequired);
	}

	public void setManualTimePlanning(boolean aManual) {
		objMap.put(MANUAL_TIME_PLANNING, aManual);
	}

	public void setAttribute(MAFAttributeHierarchy hierarchy) {
		_attribute = hierarchy;
	}
	
	public MAFAttributeHierarchy getAttribute() {
		return _attribute;
	}

	public void setReadOnly(boolean aReadOnly) {
		objMap.put(READ_ONLY, aReadOnly);
	}

	/**
	 * Returns the backing map itself, so puts on it bypass the typed setters. Replacing a
	 * list-valued entry with another type makes the matching getter throw ClassCastException.
	 */
	public Map<String, Object> toMap() {
		return objMap;
	}

	public String getId() {
		return (String) objMap.get(TASK_ID);
	}

	/**
	 * Returns null when no value was set under that name.
	 */
	public String getCustomValue(String aCustomValue) {
		return ((Map<String, String>) objMap.get(Task.CUSTOM_VALUES)).get(aCustomValue);
	}

	public String getEmail() {
		return (String) objMap.get(EMAIL);
	}
	
	public void setEmail(String aEmail) {
		objMap.put(EMAIL, aEmail);
	}

	public Map<String, String> getCustomValueMap() {
		return ((Map<String, String>) objMap.get(Task.CUSTOM_VALUES));
	}
}

/*
 * Mutable record of one plannable resource: identity, name, type, organisation unit, work time
 * type, location strings, skills, custom key-value data, assigned tasks, absence times and an
 * attribute hierarchy. Collection fields start empty and are returned live, so callers add skills,
 * tasks and absences through the getters, since there are no setters for them.
 */
package com.zenlaro.maf.util.planning;

import com.zenlaro.maf.bo.attributes.MAFAttributeHierarchy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Resource{
	
	private String id;
	private String _name;
	private String _type;
	private String _organisationUnit;
	private String _workTimeType;
	private String _baseLocStr,_lastLocationStr;

	private List<String> _skills = new ArrayList<>();
	
	private Map<String, String> _customData = new HashMap<>();
	
	/**
	 * Hash set, so whether the same task can appear twice depends on Task equals and hashCode.
	 */
	private Set<Task> _assignedTask = new HashSet<>();
	
	private List<AbsenceTime> _absenceTimes = new ArrayList<>();

	private MAFAttributeHierarchy attribute;
	
	public Resource() {
	}
	
	/**
	 * id has no setter; the no-argument constructor leaves it null.
	 */
	public Resource(String id) {
		this();
		this.id = id;
	}
	
	public void setName(String aText) {
		this._name = aText;		
	}

	public List<String> getSkills() {
		return _skills;
	}
	
	/**
	 * Adds one custom entry; a repeated name overwrites the earlier value.
	 */
	public void setCustomValues(String aName, String aValue) {
		_customData.put(aName, aValue);
	}
	
	public String getId() {
		return id;
	}
	
	public Set<Task> getAssignedTasks() {
		return _assignedTask;
	}

	public List<AbsenceTime> getAbsceneTimes() {
		return _absenceTimes;
	}

	public String getWorkTimeType() {
		return _workTimeType;
	}

	public void setWorkTimeType(String aWorkTimeType) {
		this._workTimeType = aWorkTimeType;
	}

	public String getBaseLocStr() {
		return _baseLocStr;
	}

	public void setBaseLocStr(String baseLocStr) {
		this._baseLocStr = baseLocStr;
	}

	public String getLastLocationStr() {
		return _lastLocationStr;
	}

	public void setLastLocationStr(String aLastLocation) {
		_lastLocationStr = aLastLocation;
	}

	public String getName() {
		return _name;
	}

	public Map<String, String> getCustomData() {
		return _customData;
	}

	public String getOrganisationUnit() {
		return _organisationUnit;
	}

	public void setOrganisationUnit(String organisationUnit) {
		this._organisationUnit = organisationUnit;
	}
	public MAFAttributeHierarchy getAttribute() {
		return attribute;
	}

	public void setAttribute(MAFAttributeHierarchy aAttribute) {
		this.attribute = aAttribute;
	}
	public String getType() {
		return _type;
	}

	public void setType(String _type) {
		this._type = _type;
	}
	
	/**
	 * Includes the full skill, custom data, task and absence collections, so output grows with
	 * them and calls toString on every assigned task.
	 */
	@Override
	public String toString() {
		return "Resource [id=" + id + ", _name=" + _name + ", _type=" + _type
				+ ", _organisationUnit=" + _organisationUnit
				+ ", _workTimeType=" + _workTimeType + ", _baseLocStr="
				+ _baseLocStr + ", _lastLocationStr=" + _lastLocationStr
				+ ", _skills=" + _skills + ", _customData=" + _customData
				+ ", _assignedTask=" + _assignedTask + ", _absenceTimes="
				+ _absenceTimes + ", attribute=" + attribute + "]";
	}

}

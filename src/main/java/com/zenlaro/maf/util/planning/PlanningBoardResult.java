/*
 * Collects what one planning-board load produced: tasks and resources keyed by id, attribute
 * levels, movelet keys, a timestamp, and tasks loaded outside the hierarchy. Getters return the
 * live collections, so callers fill levels and the other collections by changing them directly.
 */
package com.zenlaro.maf.util.planning;

import com.zenlaro.maf.bo.MAFMoveletKey;
import com.zenlaro.maf.bo.attributes.MAFAttributeLevel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PlanningBoardResult {

	private Set<MAFAttributeLevel> resultLevels = new HashSet<>();

	private Map<String, Task> taskMap = new HashMap<>();

	private Map<String, Resource> resourceMap = new HashMap<>();

	private long timestamp;
	
	private Set<MAFMoveletKey> useMoveletSet = new HashSet<>();

	private Map<String,Task> noHirarchyTask = new HashMap<>();
	
	public PlanningBoardResult() {
	}
	
	/**
	 * Stores the given map itself, so later changes to that map show through here.
	 */
	public void setTaskMap(HashMap<String, Task> hashMap) {
		taskMap = hashMap;
	}
	
	public Map<String, Task> getTaskMap() {
		return taskMap;
	}
	
	public Set<MAFAttributeLevel> getLevelSet() {
		return resultLevels;
	}
	
	public void setResourceMap(HashMap<String, Resource> hashMap) {
		resourceMap = hashMap;
	}
	
	public Map<String, Resource> getResourceMap() {
		return resourceMap;
	}

	public long getTimestamp() {
		return timestamp;
	}


	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}


	public void setUsedMoveletSet(Set<MAFMoveletKey> aUseMoveletSet) {
	 useMoveletSet = aUseMoveletSet;
	}
	
	public Set<MAFMoveletKey> getUseMoveletKeySet() {
		return useMoveletSet;
	}
	
	/**
	 * Keyed by getId, so a second task with the same id replaces the first; a null task throws
	 * NullPointerException.
	 */
	public void addNoHirarchyLoadedTask(Task aTask) {
		noHirarchyTask.put(aTask.getId(), aTask);
	}
	
	public Map<String, Task> getNoHierarchyTasks() {
		return noHirarchyTask;
	}
	
}

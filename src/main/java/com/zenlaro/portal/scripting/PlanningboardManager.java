package com.zenlaro.portal.scripting;

import com.zenlaro.maf.bo.attributes.MAFAttributeLevel;
import com.zenlaro.maf.util.planning.AbsenceTime;
import com.zenlaro.maf.util.planning.PlanningBoardConfiguration;
import com.zenlaro.maf.util.planning.PlanningBoardResult;
import com.zenlaro.maf.util.planning.Resource;
import com.zenlaro.maf.util.planning.Task;

import java.util.List;
import java.util.Map;

/**
 * The methods of this interface will be available in the MAF portal plugins and can be 
 * invoked remotely via the MAF script interpreter.
 */
public interface PlanningboardManager {
	
	int TIMESERIE_BUCKET_SIZE = 604800; 
	
	/**
	 * Returns the configuration for the overall view
	 * @return the configuration
	 * @throws Exception 
	 */
	@Deprecated
	PlanningBoardConfiguration loadConfiguration() throws Exception;

	/**
	 * Returns the configuration for the overall view
	 * @return the configuration
	 * @throws Exception 
	 */
	PlanningBoardConfiguration loadConfiguration(String systemKey) throws Exception;

	/**
	 * Save a new configuration
	 * @param newConfig the new configuration
	 * @throws Exception
	 */
	@Deprecated
	void saveConfiguration(PlanningBoardConfiguration newConfig) throws Exception;
	
	/**
	 * Save a new configuration
	 * @param newConfig the new configuration
	 * @throws Exception
	 */
	void saveConfiguration(String systemKey, PlanningBoardConfiguration newConfig) throws Exception;
	
	/**
	 * Returns the data for the planning board: Resources and their absence times.
	 * @param attributes a list of all attributes to show in each column from left to right
	 * @param systemID for this system
	 * @param loadUnassigned tasks and add them to the top of the list
	 * @return the data for the planning board
	 * @see PlanningBoardResult
	 * @throws Exception 
	 */
	@Deprecated
	PlanningBoardResult getPlanningBoardData(List<MAFAttributeLevel> attributes, long systemID, boolean loadUnassigned) throws Exception;

	/**
	 * Returns the data for the planning board: Resources and their absence times.
	 * @param systemKey Key for version of the planningboard string
	 * @param attributes a list of all attributes to show in each column from left to right
	 * @param systemID for this system
	 * @param loadUnassigned tasks and add them to the top of the list
	 * @return the data for the planning board
	 * @see PlanningBoardResult
	 * @throws Exception 
	 */
	PlanningBoardResult getPlanningBoardData(String systemKey, List<MAFAttributeLevel> attributes, long systemID, boolean loadUnassigned) throws Exception;
	
	/**
	 * Retrieve the data only for some resources
	 * @param systemKey Key for version of the planningboard string
	 * @param resourceToLoad load only this resource
	 * @param attributes a list of all attributes to show in each column from left to right
	 * @param systemID for this system
	 * @param loadUnassigned tasks and add them to the top of the list
	 * @return the data for the planning board
	 * @see PlanningBoardResult
	 * @throws Exception 
	 */
	PlanningBoardResult getPlanningBoardResource(String systemKey, String resourceToLoad, List<MAFAttributeLevel> attributes, long systemID, boolean loadUnassigned) throws Exception;

	
	/**
	 * Pre-load planning board data to speed up drawing within the browser later. 
	 * @param configName
	 * @return the data for the planning board
	 * @see PlanningBoardResult
	 * @throws Exception
	 */
	PlanningBoardResult getPlanningBoardDataPreloaded(String configName) throws Exception;

	
	/**
	 * Delete an absence time
	 * @param absenceTimeResourceKey
	 * @param absenceTimeID
	 * @throws Exception 
	 */
	@Deprecated
	void deleteAbsenceTime(String absenceTimeResourceKey, long absenceTimeID) throws Exception ;

	/**
	 * Delete an absence time
	 * @param systemKey Key for version of the planningboard string
	 * @param absenceTimeResourceKey
	 * @param absenceTimeID
	 * @throws Exception 
	 */
	void deleteAbsenceTime(String systemKey, String absenceTimeResourceKey, long absenceTimeID) throws Exception ;
	
	/**
	 * Get the task details of an assigned task
	 * @param resourceKey
	 * @param taskKey
	 * @throws Exception 
	 */
	@Deprecated
	Task getTask(String resourceKey, String taskKey) throws Exception;

	/**
	 * Get the task details of an assigned task
	 * @param systemKey Key for version of the planningboard string
	 * @param taskKey
	 * @throws Exception 
	 */
	Task getTask(String systemKey, String resourceKey, String taskKey) throws Exception;
	
	/**
	 * Unassigned a task from a resource
	 * @param taskKey
	 * @param taskSlot
	 * @param occurrencesInTaskAttachment which is the oNN.tNN tag in the assigned task slot
	 * @throws Exception 
	 */
	@Deprecated
	 void unassignTaskFromResource(String taskKey, String taskName, String taskSlot, List<Long> occurrencesInTaskAttachment) throws Exception;
	
	
	/**
	 * Unassigned a task from a resource
	 * @param systemKey Key for version of the planningboard string
	 * @param taskKey
	 * @param taskSlot
	 * @param occurrencesInTaskAttachment which is the oNN.tNN tag in the assigned task slot
	 * @throws Exception 
	 */
	void unassignTaskFromResource(String systemKey, String taskKey, String taskName, String taskSlot, List<Long> occurrencesInTaskAttachment) throws Exception;

	
	/**
	 * Assign a task to a resource
	 * @param resourceKey
	 * @param taskKey
	 * @param taskSlotKey
	 * @throws Exception 
	 */
	@Deprecated
	void assignTaskToResource(String resourceKey, String taskKey, String taskSlotKey, List<Long> systemKeys, List<Long> ids) throws Exception;
	
	
	/**
	 * Assign a task to a resource
	 * @param systemKey Key for version of the planningboard string
	 * @param resourceKey
	 * @param taskKey
	 * @param taskSlotKey
	 * @throws Exception 
	 */
	void assignTaskToResource(String systemKey, String resourceKey, String taskKey, String taskSlotKey, List<Long> systemKeys, List<Long> ids) throws Exception;

	/**
	 * Save information to a task
	 * @param taskName
	 * @param resourceKey
	 * @param taskObject
	 * @throws Exception
	 */
	@Deprecated
	void storeTaskInformation(String taskName, String resourceKey, Map<String, Object> taskObject) throws Exception;
	
	
	/**
	 * Save information to a task
	 * @param systemKey Key for version of the planningboard string
	 * @param taskName
	 * @param resourceKey
	 * @param taskObject
	 * @throws Exception
	 */
	void storeTaskInformation(String systemKey, String taskName, String resourceKey, Map<String, Object> taskObject) throws Exception;
	
	/**
	 * make sure, a single resource is not viewed in the planning board anymore but all assigned tasks
	 * will be removed
	 * @param participantKey
	 * @throws Exception 
	 */
	@Deprecated
	void removeResource(String participantKey) throws Exception;
	
	
	/**
	 * make sure, a single resource is not viewed in the planning board anymore but all assigned tasks
	 * will be removed
	 * @param systemKey Key for version of the planningboard string
	 * @param participantKey
	 * @throws Exception 
	 */
	void removeResource(String systemKey, String participantKey) throws Exception;
	
	/**
	 * Insert a new absence time 
	 * @param absenceResourceKey key of the participant
	 * @param absenceTime
	 * @return the saved absence time
	 * @throws Exception 
	 */
	@Deprecated
	AbsenceTime saveAbsenceTime(String absenceResourceKey, AbsenceTime absenceTime) throws Exception;
	
	/**
	 * Insert a new absence time
	 * @param systemKey Key for version of the planningboard string 
	 * @param absenceResourceKey key of the participant
	 * @param absenceTime
	 * @return the saved absence time
	 * @throws Exception 
	 */
	AbsenceTime saveAbsenceTime(String systemKey, String absenceResourceKey, AbsenceTime absenceTime) throws Exception;
	
	
	/**
	 * Search for absence times of a given participant within an interval
	 * @param absenceResourceKey
	 * @param from
	 * @param to
	 * @throws Exception 
	 */
	@Deprecated
	List<AbsenceTime> getAbsenceTimes(String absenceResourceKey, long from, long to) throws Exception;
	
	/**
	 * Search for absence times of a given participant within an interval
	 * @param systemKey Key for version of the planningboard string
	 * @param resourceKey
	 * @param from
	 * @param to
	 * @throws Exception 
	 */
	List<AbsenceTime> getAbsenceTimes(String systemKey, String resourceKey, long from, long to) throws Exception;
	
	
	/**
	 * Look up the names of all resources
	 * @param resourceKeys
	 * @return map <key,value> with key = participantKey and value = resource name 
	 */
	@Deprecated
	Map<String, String> lookupResourceNames(List<String> resourceKeys) throws Exception;
	
	/**
	 * Look up the names of all resources
	 * @param systemKey Key for version of the planningboard string
	 * @param resourceKeys
	 * @return map <key,value> with key = participantKey and value = resource name 
	 */
	Map<String, String> lookupResourceNames(String systemKey, List<String> resourceKeys) throws Exception;
	
	/**
	 * Get a resource for an existing key
	 * @param key
	 * @return the resource or null
	 */
	@Deprecated
	Resource getResource(String key) throws Exception;
	
	/**
	 * Get a resource for an existing key
	 * @param systemKey Key for version of the planningboard string
	 * @param key
	 * @return the resource or null
	 */
	Resource getResource(String systemKey, String key) throws Exception;
	
}

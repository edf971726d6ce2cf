package com.zenlaro.portal.scripting;

import com.zenlaro.maf.bo.scripting.MAFDataListBO;
import com.zenlaro.maf.bo.scripting.MAFDataListItemBO;
import com.zenlaro.maf.bo.scripting.MAFMonthViewBO;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Global Zenlaro Workflow Module methods available for the portal.
 */
public interface GlobalWorkflowManager {
	
	/**
	 * Retrieves the whole calendar month with all planing information as map the calendar UI can render.
	 * @param month the month to receive the calendar for
	 * @param systemKey the system key of the movelet and participant
	 * @param moveletKey key of the movelet, can be null
	 * @param participantKey key of the participant, can be null
	 * @param planningItemType list of filter for access to a specific planning item as counting source
	 */
	MAFMonthViewBO getCalendarMonth(Date month, String systemKey, String moveletKey, String participantKey, List<String> planningItemType);
	
	/**
	 * Returns a data list item by the given unique key.
	 * @param itemId the key of the list item to retrieve, unique among all lists
	 * @return the item instance or null
	 */
	MAFDataListItemBO getDataListItem(UUID itemId);
	
	/**
	 * Returns a data list item by the given unique key.
	 * @param systemKey
	 * @param participantKey an owner of the list
	 * @param listKey the name to uniquely identify the list of items
	 * @param itemKey the key of the item to retrieve
	 * @return the item instance or null
	 */
	MAFDataListItemBO getDataListItem(String systemKey, String participantKey, String listKey, String itemKey);
	
	/**
	 * Returns a data list for a given key.
	 * @param systemKey
	 * @param participantKey an owner of the list
	 * @param listKey the name to uniquely identify the list of items
	 * @param fields to retrieve. Empty array to get all fields
	 */
	MAFDataListBO getDataList(String systemKey, String participantKey, String listKey, List<String> fields);
	
	/**
	 * Returns a data list with items for a given ordered collection of item keys.
	 * @param itemKeys keys to uniquely identify the item
	 * @return data list with list items
	 */
	MAFDataListBO getDataList(List<String> itemKeys);	
	
	/**
	 * Returns true if one or more lists from participant was removed
	 */
	boolean deleteMAFParticipantData(String systemKey, String participantKey, String listKey);

	/**
	 * Returns true if one or more items from list were removed. If date is provided, it removes the exact one.
	 * Without date it removes all items matching the unique key.
	 * @param date to identify an item uniquely with the key among a list
	 */
	boolean deleteMAFWorkflowEntry(String systemKey, String participantKey, String listKey, UUID itemKey, Date date, Date planningSlotKey);
	
	boolean assignParticipant(String systemKey, String participantKey, String moveletKey, String systemRole, String type);


	/**
	 * Returns all system relevant roles for the given participant. Returns null or an empty list if the participant doesn't exist.
	 */
	Map<String, String> getParticipantRoles(String systemKey, String participantKey);
	
	/**
	 * Returns an array with one entry which represents the next participant up in the hierarchy. 
	 * Returns null or an empty list if the participant doesn't exist or isn't represented in any hierarchical structure.
	 */
	List<String> getParticipantStructure(String systemKey, String participantKey);
		
	/**
	 * Store a data list item with given values as map, which is to be interpreted as meta data properties object.
	 * @param valuesMap which will be converted into a MAF file object
	 * @param systemKey system scope
	 * @param participantKey
	 * @param viewConfig the view configuration
	 * @param i1 the key of the target item
	 */
	UUID storeDataListObject(Map<String, ?> valuesMap, String systemKey, String participantKey, String viewConfig, String i1);

	/**
	 * Updates a data list item with given valuesMap as map, which values are to be interpreted as object properties.
	 * @param valuesMap to map to object properties
	 * @param id string of the uuid to update
	 * @return false if storing failed for some things
	 */
	boolean updateDataListObject(String systemKey, String participantKey, String viewConfig, Map<String, ?> valuesMap, String id);
	
	/**
	 * Get data list object properties as map.
	 * @param systemKey
	 * @param participantKey
	 * @param viewConfig
	 * @param id
	 * @return map to return
	 */
	Map<String, ?> getData(String systemKey, String participantKey, String viewConfig, String id);
	
	/**
	 * @param systemKey If null nothing will happen.
	 * @param id UUID of the object to unfollow.
	 * @param target Name of the view configuration of the object to unfollow.
	 * @param participantKey If null nothing will happen.
	 */
	void unfollowDataListObject(String systemKey, String id, String target, String participantKey);
	
	/**
	 * @param followId UUID as String of the object to follow.
	 */
	boolean followObject(String followId, String target, String i1, String systemKey, String participantKey);

}

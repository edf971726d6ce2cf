package com.zenlaro.maf.bl;

import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroAttributeEntry;
import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.zenlaro.maf.bo.MAFMasterdataKey;
import com.zenlaro.maf.bo.MAFMoveletKey;
import com.zenlaro.maf.bo.MAFParticipantKey;
import com.zenlaro.maf.bo.attributes.AttributeQueryResult;
import com.zenlaro.maf.bo.attributes.MAFAttributeHierarchy;
import com.zenlaro.maf.bo.attributes.MAFAttributeReference;
import com.zenlaro.maf.bo.attributes.MAFAttributeSearch;
import com.zenlaro.maf.bo.attributes.MAFMasterdataAttributes;
import com.zenlaro.maf.bo.attributes.MAFMoveletAttributes;
import com.zenlaro.maf.bo.attributes.MAFParticipantAttributes;

import java.util.List;
import java.util.Map;

/**
 * Interface for an object that defines methods for updating, querying and searching by attributes.
 */

public interface MAFAttributesManager {
	/**
	 * Updates the attributes of a movelet.
	 *
	 * @param deletedGroups List of old attribute group keys.
	 * @param attributes The attributes to set.
	 * @param id Key of the movelet.
	 */
	void updateMovelet(List<String> deletedGroups, List<ZenlaroAttributeEntry> attributes, MAFMoveletKey id) throws ZenlaroManagerException;

	/**
	 * Updates the attributes of a movelet.
	 *
	 * @param moveletKey Key of the movelet.
	 * @param deletedGroups List of old attribute group keys.
	 * @param attributes The attributes to set.
	 */
	void updateMovelet(MAFMoveletKey moveletKey, List<String> deletedGroups, List<MAFAttributeReference> attributes) throws ZenlaroManagerException;

	/**
	 * Updates the attributes of a participant.
	 *
	 * @param deletedGroups List of old attribute group keys.
	 * @param attributes The attributes to set.
	 * @param id Key of the participant.
	 */
	void updateParticipant(List<String> deletedGroups, List<ZenlaroAttributeEntry> attributes, MAFParticipantKey id) throws ZenlaroManagerException;

	/**
	 * Updates the attributes of a participant.
	 *
	 * @param participantKey Key of the participant.
	 * @param version Version expected for an optimistic lock.
	 * @param deletedGroups List of old attribute group keys.
	 * @param attributes The attributes to set.
	 */
	void updateParticipant(MAFParticipantKey participantKey, Long version, List<String> deletedGroups, List<MAFAttributeReference> attributes) throws ZenlaroManagerException;

	/**
	 * Updates the attributes of a masterdata entry.
	 *
	 * @param deletedGroups List of old attribute group keys.
	 * @param attributes The attributes to set.
	 * @param id Masterdata key of the entry to set attributes for.
	 */
	void updateMasterdataEntry(String poolName, List<String> deletedGroups, List<ZenlaroAttributeEntry> attributes,
							   MAFMasterdataKey id, int number) throws ZenlaroManagerException;

	/**
	 * Updates the attributes of a masterdata entry.
	 *
	 * @param masterdataKey Masterdata key of the entry to set attributes for.
	 * @param deletedGroups List of old attribute group keys.
	 * @param attributes The attributes to set.
	 */
	void updateMasterdataEntry(MAFMasterdataKey masterdataKey, String poolName, List<String> deletedGroups,
							   List<MAFAttributeReference> attributes, int timeToLive) throws ZenlaroManagerException;

	/**
	 * Queries for Movelet keys matching a given search query, paginates the result.
	 *
	 * @param search The search conditions.
	 * @return Search result containing a subset of the result.
	 */
	AttributeQueryResult getMoveletsForAttribute(MAFAttributeSearch search) throws ZenlaroManagerException;

	/**
	 * Queries for Movelet keys matching a given search query.
	 *
	 * @param search The search conditions.
	 * @return The list of matching keys.
	 */
	List<MAFMoveletKey> getAllMoveletsForAttribute(MAFAttributeSearch search) throws ZenlaroManagerException;

	/**
	 * Queries for list of movelet keys matching a given search query.
	 *
	 * @param searches The list of search conditions.
	 * @return List of keys from movelets satisfying the search criteria.
	 */
	List<MAFMoveletKey> getAllMoveletsForAttributes(List<MAFAttributeSearch> searches) throws ZenlaroManagerException;

	/**
	 * Queries for Participant keys matching a given search query.
	 *
	 * @param search The search conditions.
	 * @return The list of matching keys.
	 */
	List<MAFParticipantKey> getAllParticipantsForAttribute(MAFAttributeSearch search) throws ZenlaroManagerException;

	/**
	 * Queries for Participant keys matching a given search query.
	 *
	 * @param search The search conditions.
	 * @return Search result containing a subset of the result.
	 */
	AttributeQueryResult getParticipantsForAttribute(MAFAttributeSearch search) throws ZenlaroManagerException;

	/**
	 * Queries for list of participant keys matching a given search query.
	 *
	 * @param searches The list of search conditions.
	 * @return List of keys from participants satisfying the search criteria.
	 */
	List<MAFParticipantKey> getParticipantsForAttributes(List<MAFAttributeSearch> searches) throws ZenlaroManagerException;

	/**
	 * Queries for list of participant keys matching a given search query.
	 *
	 * @param searches The list of search conditions.
	 * @return List of keys from participants satisfying the search criteria.
	 */
	List<MAFParticipantKey> getAllParticipantsForAttributes(List<MAFAttributeSearch> searches) throws ZenlaroManagerException;


	/**
	 * Queries for Masterdata entry keys matching a given search query.
	 *
	 * @param pool   The name for the masterdata pool that is to be searched.
	 * @param search The search conditions.
	 * @return Search result containing a subset of the result.
	 */
	AttributeQueryResult getMasterdataForAttribute(String pool, MAFAttributeSearch search) throws ZenlaroManagerException;

	/**
	 * Queries for Masterdata entry keys matching a given search query.
	 *
	 * @param pool   The name for the masterdata pool that is to be searched.
	 * @param search The search conditions.
	 * @return The list of matching keys.
	 */
	List<MAFMasterdataKey> getAllMasterdataForAttribute(String pool, MAFAttributeSearch search) throws ZenlaroManagerException;

	/**
	 * Queries for list of masterdata keys matching a given search query.
	 *
	 * @param pool     The name for the masterdata pool that is to be searched.
	 * @param searches The list of search conditions.
	 * @return List of keys from masterdata entries satisfying the search criteria.
	 */
	List<MAFMasterdataKey> getAllMasterdataForAttributes(String pool, List<MAFAttributeSearch> searches) throws ZenlaroManagerException;

	/**
	 * Returns the attributes of a movelet hierachically.
	 *
	 * @param key    The movelet to query for.
	 * @param filter Filter for the attributes to return.
	 * @return List of attribute hierarchies.
	 */
	List<MAFAttributeHierarchy> getAttributesForMovelet(MAFMoveletKey key, MAFAttributeSearch filter) throws ZenlaroManagerException;

	/**
	 * Returns all the attributes of a movelet hierachically.
	 *
	 * @param key The movelet to query for.
	 * @return List of attribute hierarchies.
	 */
	List<MAFAttributeHierarchy> getAllAttributesForMovelet(MAFMoveletKey key) throws ZenlaroManagerException;

	/**
	 *  Like getAllAttributesForMovelet but map keyed by group
	 */
	Map<String, MAFAttributeHierarchy> getAllAttributesForMoveletGroupedByGroup(MAFMoveletKey key) throws ZenlaroManagerException;

	/**
	 * Returns all the attributes for a list of movelet keys.
	 *
	 * @param keys List of movelet keys to query for.
	 * @return List of movelet attributes.
	 */
	List<MAFMoveletAttributes> getAllAttributesForMovelet(List<MAFMoveletKey> keys) throws ZenlaroManagerException;

	/**
	 * Returns the attributes of a participant hierachically.
	 *
	 * @param key    The participant to query for.
	 * @param filter Filter for the attributes to return.
	 * @return List of attribute hierarchies.
	 */
	List<MAFAttributeHierarchy> getAttributesForParticipant(MAFParticipantKey key, MAFAttributeSearch filter) throws ZenlaroManagerException;

	/**
	 * Returns all the attributes of a participant hierachically.
	 *
	 * @param key The participant to query for.
	 * @return List of attribute hierarchies.
	 */
	List<MAFAttributeHierarchy> getAllAttributesForParticipant(MAFParticipantKey key) throws ZenlaroManagerException;

	/**
	 * Returns all the attributes of a list of participants.
	 *
	 * @param keys List of participant keys to query for.
	 * @return List of participant attributes.
	 */
	List<MAFParticipantAttributes> getAllAttributesForParticipant(List<MAFParticipantKey> keys) throws ZenlaroManagerException;

	/**
	 * Returns the attributes of a masterdata entry hierachically.
	 *
	 * @param key    The masterdata entry to query for.
	 * @param filter Filter for the attributes to return.
	 * @return List of attribute hierarchies.
	 */
	List<MAFAttributeHierarchy> getAttributesForMasterdata(MAFMasterdataKey key, MAFAttributeSearch filter) throws ZenlaroManagerException;

	/**
	 * Returns all the attributes of a masterdata entry hierachically.
	 *
	 * @param key The masterdata entry to query for.
	 * @return List of attribute hierarchies.
	 */
	List<MAFAttributeHierarchy> getAllAttributesForMasterdata(MAFMasterdataKey key) throws ZenlaroManagerException;

	/**
	 * Returns all the attributes of a list of masterdata entries.
	 *
	 * @param keys List of masterdata keys to query for.
	 * @return List of masterdata attributes.
	 */
	List<MAFMasterdataAttributes> getAllAttributesForMasterdata(List<MAFMasterdataKey> keys) throws ZenlaroManagerException;

	/**
	 * Returns the attribute group data of the movelets of a client.
	 *
	 * @param clientID  The client the movelets belong to.
	 * @param groupName The attribute group.
	 * @return List of movelet attributes.
	 */
	List<MAFMoveletAttributes> getAttributeGroupForMovelets(long clientID, String groupName) throws ZenlaroManagerException;

	/**
	 * Returns the attribute group data of the participants of a client.
	 *
	 * @param clientID  The client the participants belong to.
	 * @param groupName The attribute group.
	 * @return List of participant attributes.
	 */
	List<MAFParticipantAttributes> getAttributeGroupForParticipants(long clientID, String groupName) throws ZenlaroManagerException;

	/**
	 * Returns the attribute group data of the masterdata entries of a pool.
	 *
	 * @param systemID  The system the masterdata belongs to.
	 * @param poolName  The pool the masterdata belongs to.
	 * @param groupName The attribute group.
	 */
	List<MAFMasterdataAttributes> getAttributeGroupForMasterdata(long systemID, String poolName, String groupName) throws ZenlaroManagerException;

	/**
	 * Deletes an attribute from a movelet.
	 *
	 * @param target    The movelet to delete the attribute from.
	 * @param attribute The attribute to delete.
	 */
	void deleteMoveletAttribute(MAFMoveletKey target, MAFAttributeReference attribute) throws ZenlaroManagerException;

	/**
	 * Deletes a set of attributes from a movelet.
	 *
	 * @param target     The movelet to delete the attribute from.
	 * @param attributes List of attributes to delete.
	 */
	void deleteMoveletAttributes(MAFMoveletKey target, List<MAFAttributeReference> attributes) throws ZenlaroManagerException;

	/**
	 * Deletes an attribute from a participant.
	 *
	 * @param target    The participant to delete the attribute from.
	 * @param attribute The attribute to delete.
	 */
	void deleteParticipantAttribute(MAFParticipantKey target, MAFAttributeReference attribute) throws ZenlaroManagerException;

	/**
	 * Deletes a set of attributes from a participant.
	 *
	 * @param target     The participant to delete the attributes from.
	 * @param attributes List of attributes to delete.
	 */
	void deleteParticipantAttributes(MAFParticipantKey target, List<MAFAttributeReference> attributes) throws ZenlaroManagerException;

	/**
	 * Deletes an attribute from a masterdata entry.
	 *
	 * @param target    The masterdata to delete the attribute from.
	 * @param attribute The attribute to delete.
	 */
	void deleteMasterdataAttribute(MAFMasterdataKey target, MAFAttributeReference attribute) throws ZenlaroManagerException;

	/**
	 * Deletes a set of attributes from a masterdata entry.
	 *
	 * @param target     The masterdata to delete the attribute from.
	 * @param attributes List of attributes to delete.
	 */
	void deleteMasterdataAttributes(MAFMasterdataKey target, List<MAFAttributeReference> attributes) throws ZenlaroManagerException;

	/**
	 * Deletes all the attributes for a movelet.
	 *
	 * @param target The movelet to delete all the attributes from.
	 */
	void deleteMovelet(MAFMoveletKey target) throws ZenlaroManagerException;

	/**
	 * Deletes all the attributes for a participant.
	 *
	 * @param target The participant to delete all the attributes from.
	 */
	void deleteParticipant(MAFParticipantKey target) throws ZenlaroManagerException;

	/**
	 * Deletes all the attributes for a masterdata entry.
	 *
	 * @param target The masterdata to delete all the attributes from.
	 */
	void deleteMasterdataEntry(MAFMasterdataKey target) throws ZenlaroManagerException;
}

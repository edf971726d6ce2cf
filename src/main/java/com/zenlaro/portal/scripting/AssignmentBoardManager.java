package com.zenlaro.portal.scripting;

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

/**
 * A minimum set of methods needed by all optimizers requiring an assignment board. 
 */
public interface AssignmentBoardManager {
	
	/**
	 * This function removes the assigned group from all attributes. 
	 * 
	 * @param groupName The group name.
	 * @param referenceList The list of attribute references to clear
	 * @return	The removed references
	 * @throws Exception
	 */
	List<MAFAttributeReference> removeAssignedGroupFromAttributes(String groupName, List<MAFAttributeReference> referenceList) throws Exception;
	
	/**
	 * Returns the attribute references of the given levels from the hierarchies of a movelet. 
	 * 
	 * @param movelet The specific movelet deployment
	 * @param attributes	The hierarchies of a movelet instance
	 * @param levels	Levels to return, i.e. "[country, city]" for "returnCountry" and "returnCity"
	 * @throws Exception
	 */
	List<MAFAttributeReference> getReferenceListForLevels(
		MAFMoveletKey movelet, List<MAFAttributeHierarchy> attributes,
		String ...levels) throws Exception;
	
	/**
	 * Returns a list of participant keys and their attribute references that match the current filter.
	 * 
	 * @param search	The search
	 * @return	A list of participant keys and their attribute references that match the current filter
	 * @throws Exception
	 */
	AttributeQueryResult getParticipantsForAttribute(MAFAttributeSearch search) throws Exception;
	
	/**
	 * Returns a list of attribute hierarchies of a participant.
	 * 
	 * @param participantKey	The participant key of the participant
	 * @throws Exception
	 */
	List<MAFAttributeHierarchy> getAttributesForParticipant(MAFParticipantKey participantKey) throws Exception;
	
	
	/**
	 * Returns a list of movelet keys and their attribute references that match the current filter.
	 * 
	 * @param search	The search
	 * @return	A list of movelet keys and their attribute references that match the current filter
	 * @throws Exception
	 */
	AttributeQueryResult getMoveletsForAttribute(MAFAttributeSearch search) throws Exception;
	
	/**
	 * Returns all attributes for a movelet deployment
	 * 
	 * @param movelet	The specific movelet deployment
	 * @return	All attributes for a movelet deployment
	 * @throws Exception
	 */
	List<MAFAttributeHierarchy> getAttributesForMovelet(MAFMoveletKey movelet) throws Exception;
	

	/**
	 * Returns all assigned movelets of a participant. 
	 * 
	 * @param systemId The system ID
	 * @param participantKey	The key of the participant
	 * @param directAssignmentOnly	If only direct assignments should be returned
	 * @return	All assigned movelets of a participant
	 * @throws Exception
	 */
	List<MAFMoveletKey> getAssignedMovelets(long systemId,
			String participantKey, boolean directAssignmentOnly) throws Exception;
	
	/**
	 * Updates the list of attributes for a movelet
	 * 
	 * @param movelet The specific movelet deployment
	 * @param attributes	The list of attributes to set
	 * @throws Exception
	 */
	void updateMoveletAttributes(MAFMoveletKey movelet,
			List<MAFAttributeReference> attributes) throws Exception;
	
	/**
	 * Removes a single attribute from a module deployment
	 * 
	 * @param movelet The specific movelet deployment 
	 * @param attribute	The reference to remove
	 * @throws Exception
	 */
	void deleteMoveletAttribute(MAFMoveletKey movelet,
			MAFAttributeReference attribute) throws Exception;

	/**
	 * 
	 * Assigns a movelet to a participant
	 * 
	 * @param movelet The specific movelet deployment
	 * @param key	The specific participant
	 * @throws Exception
	 */
	void assignMovelet(MAFMoveletKey movelet, MAFParticipantKey key)
			throws Exception;

	/**
	 * 
	 * Removes an assignment of a movelet from a participant
	 * 
	 * @param movelet The specific movelet deployment
	 * @param key	The specific participant
	 * @throws Exception
	 */
	void unassignMovelet(MAFMoveletKey movelet, MAFParticipantKey key)
			throws Exception;

	/**
	 * Returns a list of participants that have this attribute reference
	 * 
	 * @param search	The search object
	 * @return	The list of participants that have this attribute reference
	 * @throws Exception
	 */
	List<MAFParticipantKey> getAllParticipantsForAttribute(MAFAttributeSearch search)
			throws Exception;

	/**
	 * Returns a list of movelets that have this attribute reference
	 * 
	 * @param search	The search object
	 * @return	The list of movelets that have this attribute reference
	 * @throws Exception
	 */
	List<MAFMoveletKey> getAllMoveletsForAttribute(MAFAttributeSearch search)
			throws Exception;
	
	/**
	 * Returns the complete group definition of this group.
	 * 
	 * @param systemId	The system ID
	 * @param groupName	The group name
	 * @return The complete group definition of this group.
	 * @throws Exception
	 */
	List<MAFParticipantAttributes> getAttributeGroupForParticipants(long systemId, String groupName) throws Exception;
	
	/**
	 * Returns the complete group definition of this group.
	 * 
	 * @param systemId	The system ID
	 * @return The complete group definition of this group.
	 * @throws Exception
	 */
	List<MAFMoveletAttributes> getAttributeGroupForMovelets(long systemId, String groupName) throws Exception;
	
	/**
	 * Returns the complete group definition of this group.
	 * 
	 * @param systemId	The system ID
	 * @return The complete group definition of this group.
	 * @throws Exception
	 */
	List<MAFMasterdataAttributes> getAttributeGroupForMasterdata(long systemId, String columnName, String group) throws Exception;

}

package com.zenlaro.mds.scripting;

import com.zenlaro.maf.bo.MAFMoveletKey;

import java.util.List;
import java.util.Set;

public interface OptimizerCallback {

	/**
	 * Returns all attribute hierarchy objects from master data for which the movelet deployments can be optimized.
	 * For example a master data column category like "color" with the result ["color"] or 
	 * ["color","city"] would be possible return values. This method is called for every movelet, so return [] if no attribute query is needed.
	 * 
	 * @param systemId	The system ID
	 * @param moveleetKey The key of the movelet
	 * @return Attribute query hierarchies for which the movelet deployments will be optimized
	 */
	List<OptimizerAttributeHierarchyQuery> getEligibleParticipantAttributeQuery(long systemId, MAFMoveletKey moveleetKey);
	
	
	/**
	 * Filters the eligible Participants based on all having all the given attribute references. 
	 * 
	 * @param eligibleParticipants	Optimization will determine the eligible participants based on the returned attribute query references
	 * @param systemId	The system ID
	 * @param movelet The key of the movelet
	 * @return	The resulting participant keys
	 */
	Set<String> filterEligibleParticipants(Set<String> eligibleParticipants, 
			long systemId, MAFMoveletKey movelet);
	
	/**
	 * Returns all attribute hierarchy objects from master data for which the movelet deployments can be optimized.
	 * For example a master data column category like "color" with the result ["color"] or 
	 * ["color","city"] would be possible return values
	 * This method is called for every movelet, so return [] if no attribute query is needed.
	 *  
	 * @return Attribute query references for which the movelet deployments will be optimized
	 */
	List<OptimizerAttributeHierarchyQuery> getParticipantExclusionAttributeQuery(long systemId, MAFMoveletKey movelet);
	
	/**
	 * Calculate the score of the participant - the higher the score of a participant for this movelet 
	 * is the more important will the participant be assigned to the movelet. Return Long.MIN_VALUE if 
	 * the participant should not be used.
	 * With this scoring you define the importance of a participant. 
	 * 
	 * @param participantKey	The key of the participant to calculate the score for
	 * @param systemId	The system ID
	 * @param movelet The key of the movelet
	 * @return	The calculated participant score
	 */
	Long calculateParticipantScore(String participantKey, long systemId, MAFMoveletKey movelet);
	
	/**
	 * This function is called after the offering optimization has finished and the result was saved into the database. 
	 * It can be used to synchronize an external planning data bank with the offered data.
	 * 
	 * @param participantKey	The key of the affected participant
	 * @param systemId	The system ID
	 * @param movelet The key of the movelet
	 * @param details	The assignment details of the participant
	 */
	void updateParticipantAssignmentDetails(String participantKey, long systemId,
			MAFMoveletKey movelet, OptimizerParticipantAssignmentDetails details);
	
	/**
	 * This function is called after the offering optimization has if there was an exception assigning a movelet. 
	 * 
	 * @param systemId	The system ID
	 * @param movelet The key of the movelet
	 */
	void handleUnassignableMovelet(long systemId, MAFMoveletKey movelet);
	
	
}

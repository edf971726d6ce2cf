package com.zenlaro.portal.scripting;

import com.zenlaro.maf.bo.scripting.MAFLeaveRequestBO;

import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

/**
 * The methods of this interface will be available in the MAF portal plugins and can be 
 * invoked remotely via the MAF script interpreter. Inherit from GlobalWorkflowManger.
 */
public interface RequestManager extends GlobalWorkflowManager {
	/**
	 * Store a leave request in the live database and on the mobile device as a Movelet.
	 * @param request The {@link MAFLeaveRequestBO} The leave request to store as movelet on the mobile device.
	 * @param systemKey Is the system identification.
	 * @param participantKey is the participant to which the leave request belongs to.
	 * @return true if the method reached the end without problems
	 * @throws Exception thrown if questions or other data is missing
	 */
	boolean createRequest(MAFLeaveRequestBO request, String systemKey,
			String participantKey) throws Exception;
	
	
	/**
	 * Creates a new requests with the given values.
	 * @param moveletId The instance Id of a request as String without the namespace system
	 * @param values A Hash Table that contains the values.
	 * @param systemKey Key of the system
	 * @param currentDateParticipantKey Key of the current user who did the action
	 * @throws Exception
	 */
	boolean createLeaveRequest(String moveletId,
			Hashtable<String, String> values, String systemKey,
			String currentDateParticipantKey) throws Exception;
	
	/**
	 * Creates a new leave request related to a system group.
	 * @param moveletId The instance Id of a request as String without the namespace system
	 * @param values A Hash Table that contains the values.
	 * @param systemKey Key of the system
	 * @param currentDateParticipantKey Key of the current user who did the action
	 * @param group name of the system group
	 * @throws Exception
	 */
	boolean createLeaveRequest(String moveletId,
			Hashtable<String, String> values, String systemKey,
			String currentDateParticipantKey, String group) throws Exception;

	/**
	 * Approve or decline a leave request.
	 * @param request The {@link MAFLeaveRequestBO} to process.
	 * @param participantKey is the participant to which the leave request belongs to.
	 * @param approved is true if approved, false otherwise.
	 * @return true if the method reached the end without problems
	 * @throws Exception thrown if questions or other data is missing
	 */
	boolean processRequest(MAFLeaveRequestBO request, String participantKey, boolean approved)
			throws Exception;
	
	
    /**
     * Approve or decline a leave request Movelet.
     * @param systemKey The participant system
     * @param currentDateParticipantKey The participant who processes this leave request
     * @param participantKey The participant of this leave request
     * @param values {@link MAFLeaveRequestBO} as key value list
     * @param instanceID Movelet instance id
     * @param approved
     * @throws Exception
     */
	boolean processLeaveRequest(String systemKey, String currentDateParticipantKey,
	        String participantKey, Hashtable<String, String> values, String instanceID, boolean approved)
	            throws Exception;

	/**
	 * Returns a {@link MAFLeaveRequestBO} object from a leave request movelet.
	 * @param values returned from html
	 * @return a new {@link MAFLeaveRequestBO}
	 */
    MAFLeaveRequestBO getRequestInstance(Map<String, Map<String, String>> values);

	/**
	 * Delete a leave request in the live database and on the mobile device as a Movelet.
	 * @param instanceID Movelet instance id
	 * @param participantSystemKey is the system identification.
	 * @param instance The {@link MAFLeaveRequestBO} Leave request to delete.
	 * @return true if the method reached the end without problems
	 */
	boolean deleteRequest(String instanceID, String participantSystemKey, MAFLeaveRequestBO instance,
			Date from, Date till);
	
	/**
	 * Returns a list of active user which participants manage the requests of another.
	 * @param instanceID Movelet instance id
	 * @param participantSystemKey Key of the system
	 * @param participantKey whose requests
	 * @param groupKey Filter only participant with this filter applied
	 * @return A map  with the participant name as string as key and participant key for value
	 */
	Map<String, String> getAllowedParticipants(String instanceID,
			String participantSystemKey, String participantKey, String groupKey);


	/**
	 * Returns the participants which replaces the current one.
	 * @param participantSystemKey Key of the system
	 * @param participantKey unique authority
	 * @return List with participants which replace the current one at the moment or an empty list
	 */
	Map<String, String> getReplacements(String participantSystemKey, String participantKey);
	

}

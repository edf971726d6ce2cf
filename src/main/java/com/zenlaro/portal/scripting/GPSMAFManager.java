package com.zenlaro.portal.scripting;

import com.zenlaro.maf.bo.MAFFile;
import com.zenlaro.maf.bo.MAFMasterdataKey;
import com.zenlaro.maf.bo.MAFMoveletKey;
import com.zenlaro.maf.bo.MAFParticipantKey;
import com.zenlaro.maf.bo.attributes.AttributeQueryResult;
import com.zenlaro.maf.bo.attributes.MAFAttributeHierarchy;
import com.zenlaro.maf.bo.attributes.MAFAttributeSearch;
import com.zenlaro.maf.bo.attributes.MAFMasterdataAttributes;
import com.zenlaro.maf.bo.attributes.MAFParticipantAttributes;
import com.zenlaro.maf.bo.scripting.MAFGPSPoint;
import com.zenlaro.maf.util.gps.GPSMAFConfiguration;

import java.util.List;

/**
 * The methods of this interface will be available in the MAF portal plugins and can be 
 * invoked remotely via the MAF script interpreter.
 */
public interface GPSMAFManager {
	/**
	 * Assigns the movelet to the participant.
	 * 
	 * @param systemId	The system ID
	 * @param moveletKey	A movelet key
	 * @param participantKey	A participant key
	 * @param ownerKey	The key of the participant who imports the movelet.
	 * @throws Exception
	 */
	void assignMovelet(long systemId, String moveletKey, String participantKey,
			String ownerKey) throws Exception;
	
	/**
	 * Unassigns the movelet from the participant.
	 * 
	 * @param systemId	The system ID
	 * @param moveletKey	A movelet key
	 * @param participantKey	A participant key
	 * @param ownerKey	The key of the participant who imports the movelet.
	 * @throws Exception
	 */
	void unassignMovelet(long systemId, String moveletKey,
			String participantKey, String ownerKey) throws Exception;
	
	/**
	 * Returns all assigned participants of this movelet.
	 * 
	 * @param movelet	The movelet
	 * @param directOnly	The list of assigned participants depending on the directOnly parameter
	 * @throws Exception
	 */
	List<MAFParticipantKey> getAssignedParticipants(MAFMoveletKey movelet, boolean directOnly) throws Exception;
	
	/**
	 * Returns the GPS positions for a single participant and movelet from a given time.
	 * 
	 * @return The GPS positions for a single participant and movelet from a given time.
	 * @param participantKey A participant key
	 * @param instanceId A movelet key
	 * @throws Exception
	 */
	public List<MAFGPSPoint> getGPSPoints(String participantKey, String instanceId, long fromTimestamp,
			long toTimestamp) throws Exception;
	

	/**
	 * 
	 * @param key The participant to return all attributes for
	 * @return A list of Hierarchy objects each holding a hierarchy from a participant attribute.
	 * @throws Exception ZenlaroManagedException
	 */
	List<MAFAttributeHierarchy> getAllAttributesForParticipant(
			MAFParticipantKey key) throws Exception;

	/**
	 * 
	 * @param search The search to apply to the participant and all attributes
	 * @param key The participant whose attributes are searched
	 * @return A list of Hierarchy objects each holding a hierarchy from a participant attribute.
	 * @throws Exception ZenlaroManagedException
	 */
	List<MAFAttributeHierarchy> getAttributesForParticipant(
			MAFAttributeSearch search, MAFParticipantKey key) throws Exception;
	
	/**
	 * 
	 * @param search The search to apply to master data
	 * @param masterDataKey The key of the master data record
	 * @return A list of Hierarchy objects each holding a hierarchy from one master data attribute.
	 * @throws Exception ZenlaroManagedException
	 */
	List<MAFAttributeHierarchy> getAttributesForMasterdata(
			MAFAttributeSearch search, MAFMasterdataKey masterDataKey) throws Exception;
	
	/**
	 * 
	 * @param masterDataKey The key of the master data record
	 * @return A list of Hierarchy objects each holding a hierarchy from one master data attribute.
	 * @throws Exception ZenlaroManagedException
	 */
	List<MAFAttributeHierarchy> getAllAttributesForMasterdata(
			MAFMasterdataKey masterDataKey) throws Exception;

	/**
	 * Returns a list of participants that match the current filter.
	 * 
	 * @param search The search object
	 * @return A list of participants that match the current filter.
	 * @throws Exception
	 */
	public AttributeQueryResult getParticipantsForAttribute(MAFAttributeSearch search)
			throws Exception;
	

	/**
	 * Returns a list of master data keys that match the current filter.
	 * 
	 * @param masterDataName The name of the master data description
	 * @param search The search object
	 * @return A list of master data keys that match the current filter.
	 * @throws Exception
	 */
	public AttributeQueryResult getMasterdataForAttribute(
			String masterDataName, MAFAttributeSearch search) throws Exception;
	
	/**
	 * Returns the complete group definition of this group.
	 * 
	 * @param systemId	The system ID
	 * @return The complete group definition of this group.
	 * @throws Exception if the authority is missing or not in the scope.
	 */
	List<MAFParticipantAttributes> getAttributeGroupForParticipants(long systemId, String groupName) throws Exception;
	
	/**
	 * Returns the complete group definition of this group.
	 * 
	 * @param systemId	The system ID
	 * @return The complete group definition of this group.
	 * @throws Exception if the authority is missing or not in the scope.
	 */
	List<MAFMasterdataAttributes> getAttributeGroupForMasterdata(long systemId, String columnName, String group) throws Exception;
	
	/**
	 * Saves a new {@link GPSMAFConfiguration}.
	 * 
	 * @param config The new {@link GPSMAFConfiguration}
	 * @throws Exception
	 */
	void saveGPSConfiguration(GPSMAFConfiguration config) throws Exception;

	/**
	 * Returns the MAF configuration for GPS events.
	 * 
	 * @return The MAF configuration for GPS events.
	 * @param systemID
	 *            The system identification number
	 * @throws Exception
	 */
	GPSMAFConfiguration getMAFConfiguration(long systemID) throws Exception;
	
	/**
	 * Reports a standard GPS event report for a group of participants. 
	 * 
	 * @param systemId	The system Id
	 * @param authorities	The list of participants to return, i.e. the namespace authority
	 * @param from	The first event based on the event date: from date (milliseconds since Unix epoche)
	 * @param to	The last event based on the event date: to date (milliseconds since Unix epoche). Result set includes the to-date
	 * @param type	The format of the report (e.g. html, pdf, xls, etc)
	 * @return	The standard GPS event report for a group of participants.
	 * @throws Exception
	 */
	MAFFile generateEventReport(long systemId, List<String> authorities, Long from, Long to, String type) throws Exception;
	
	/**
	 * Reports a sum over all GPS events for a group of participants. 
	 * 
	 * @param systemId	The system Id
	 * @param authorities	The list of participants to return, i.e. the namespace authority
	 * @param from	The first event based on the event date: from date (milliseconds since Unix epoche)
	 * @param to	The last event based on the event date: to date (milliseconds since Unix epoche). Result set includes the to-date
	 * @param type	The format of the report (e.g. html, pdf, xls, etc)
	 * @return	The sum over all GPS events for a group of participants.
	 * @throws Exception
	 */
	MAFFile generateEventTotalReport(long systemId, List<String> authorities,
			long from, long to, String type) throws Exception;
	
	/**
	 * Reports a per movelet sum over all GPS events for a group of participants. 
	 * 
	 * @param systemId	The system Id
	 * @param authorities	The list of participants to return, i.e. the namespace authority
	 * @param from	The first event based on the event date: from date (milliseconds since Unix epoche)
	 * @param to	The last event based on the event date: to date (milliseconds since Unix epoche). Result set includes the to-date
	 * @param type	The format of the report (e.g. html, pdf, xls, etc)
	 * @return	The per movelet sum over all GPS events for a group of participants.
	 * @throws Exception
	 */
	MAFFile generateEventSummaryReport(long systemId,
			List<String> authorities, long from, long to, String type)
			throws Exception;
	
	/**
	 * Reports a GPS positions for a single participant and movelet grouped categories. 
	 * 
	 * @param systemId	The system Id
	 * @param authorities	The list of participants to return, i.e. the namespace authority
	 * @param from	The first event based on the event date: from date (milliseconds since Unix epoche)
	 * @param to	The last event based on the event date: to date (milliseconds since Unix epoche). Result set includes the to-date
	 * @param type	The format of the report (e.g. html, pdf, xls, etc)
	 * @return	The GPS positions for a single participant and movelet grouped categories.
	 * @throws Exception
	 */
	MAFFile generateEventChronologyReport(long systemId,
			List<String> authorities, Long from, Long to, String type)
			throws Exception;
	
	/**
	 * Generates a report containing all GPS entries for a given movelet status. 
	 * 
	 * @param systemId	The system Id
	 * @param authorities	The list of participants to return, i.e. the namespace authority
	 * @param from	The first event based on the event date: from date (milliseconds since Unix epoche)
	 * @param to	The last event based on the event date: to date (milliseconds since Unix epoche). Result set includes the to-date
	 * @param type	The format of the report (e.g. html, pdf, xls, etc)
	 * @param state	The report state file
	 * @return	The report containing all GPS entries for a given movelet status. 
	 * @throws Exception
	 */
	MAFFile generateEventStatueReport(long systemId,
			List<String> authorities, Long from, Long to, String type, String state) throws Exception;
	
	/**
	 * Generates a GPS report depending on the report type.
	 * 
	 * @param systemId	The system Id
	 * @param authorities	The list of participants to return, i.e. the namespace authority
	 * @param from	The first event based on the event date: from date (milliseconds since Unix epoche)
	 * @param to	The last event based on the event date: to date (milliseconds since Unix epoche). Result set includes the to-date
	 * @param type	The format of the report (e.g. html, pdf, xls, etc)
	 * @param reportType	The type of the report (gantt, chart, hierarchy)
	 * @return	A GPS report depending on the report type.
	 * @throws Exception
	 */
	MAFFile generateOtherReport(long systemId, List<String> authorities,
			long from, long to, String type, String reportType)
			throws Exception;
	
}

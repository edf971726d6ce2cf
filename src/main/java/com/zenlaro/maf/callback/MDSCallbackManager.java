package com.zenlaro.maf.callback;

import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroGenericDataContainer;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroMasterdataUpdate;
import com.movilitas.spring3utils.dataaccess.hibernate.ZenlaroDataaccessException;
import com.zenlaro.maf.bo.MAFFile;
import com.zenlaro.maf.bo.MAFMasterdataKey;
import com.zenlaro.maf.bo.MAFMoveletKey;
import com.zenlaro.maf.bo.MAFParticipantKey;
import com.zenlaro.maf.bo.mappings.MAFParticipantConfiguration;
import com.zenlaro.maf.bo.mappings.MAFParticipantInfo;
import com.zenlaro.maf.bo.mappings.container.MAFMasterdataEntry;
import com.zenlaro.maf.bo.mappings.movelet.MAFMovelet;
import com.zenlaro.maf.bo.mappings.movelet.MAFMoveletHeadUpdate;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Callup interface to be used when writing customer context scripts/triggers.
 */
public interface MDSCallbackManager
{

	/**
	 * Returns the script time out.
	 *
	 * @param systemID
	 *            the system ID
	 * @return the script time out.
	 */
	long getScriptTimeout(long systemID) throws Exception;

	/**
	 * Acquires the given lock for the given system ID. If already locked, it waits up to the given timeout.
	 */
	void acquireLock(long systemID_, String appSpace, String type_, Long id_, Long timeout_)
			throws ZenlaroDataaccessException;

	/**
	 * Tries to acquire the given lock for the given system ID. If already locked, it waits up to the given timeout. If
	 * it could not be acquired within this time, a falsy value is returned, else a truthy value is returned.
	 * 
	 * @return the processing info, or {@code null} if locked
	 */
	String tryAcquireLock(long systemID_, String appSpace, String type_, Long id_, Long timeout_)
			throws ZenlaroDataaccessException;

	/**
	 * Tries to acquire the given lock for the given system ID. If already locked, a falsy value is returned, else a
	 * truthy value is returned.
	 * 
	 * @return the processing info, or {@code null} if locked
	 */
	String tryAcquireLock(long systemID_, String appSpace, String type_, Long id_) throws ZenlaroDataaccessException;

	/**
	 * Renews the given lock for the given system ID.
	 */
	void renewLock(long systemID_, String appSpace, String lockKey_, Long timeout_) throws ZenlaroDataaccessException;

	/**
	 * Releases the given lock for the given system ID.
	 */
	void releaseLock(long systemID_, String lockKey_) throws ZenlaroDataaccessException;

	/**
	 * Checks the given lock for the given system ID without acquiring it. If it is locked, it will return a truthy text
	 * containing the processing info, else a falsy value.
	 * 
	 * @return the processing info, or {@code null} if not locked
	 */
	String checkLock(long systemID_, String lockKey_) throws ZenlaroDataaccessException;

	void sendMailNotification(long systemID_, List<String> lstToRecipients_, List<String> lstCcRecipients_,
			List<String> lstBccRecipients_, String strSubject_, String strTextBody_) throws Exception;

	void sendMailNotification(long systemID_, List<String> lstToRecipients_, List<String> lstCcRecipients_,
			List<String> lstBccRecipients_, String strSubject_, String strTextBody_,
			Map<String, MAFFile> mapAttachment_) throws Exception;

	void sendSMSNotification(long systemID_, String recipient_, String strMessage_, String strMessageType_)
			throws Exception;

	void writeAppMessage(long systemID_, String message_, Object category_) throws Exception;

	void writeAppMessage(long systemID_, String appSpace_, String moveletKey_, String moveletKeyExtension_,
			String deviceParticipantID_, String message_, String status1_, String status2_, Exception ex_,
			Object category_) throws Exception;

	void writeDebugMessage(long systemID_, String message_, Object category_) throws Exception;

	void writeInfoMessage(long systemID_, String message_, Object category_) throws Exception;

	void writeWarningMessage(long systemID_, String message_, Object category_) throws Exception;

	void writeErrorMessage(long systemID_, String message_, Object category_) throws Exception;

	MAFMovelet loadMovelet(MAFMoveletKey moveletKey_) throws Exception;

	void createMovelet(long systemID_, MAFMovelet movelet_, short mandant_) throws Exception;

	void updateMoveletHead(long systemID_, String appSpace_, String moveletKey_, MAFMoveletHeadUpdate changes_,
			short mandant_) throws Exception;

	public void assignMovelet(long systemID_, String appSpace_, String moveletKey_, String moveletKeyExtension_,
			String deviceParticipantID_, String deviceAddress_, String userID_, short mandant_) throws Exception;

	public void unassignMovelet(long systemID_, String appSpace_, String moveletKey_, String deviceAddress_,
			boolean deleteMovelet_, short mandant_) throws Exception;

	public List<MAFMoveletKey> getAssignedMovelets(long systemID_, String appSpace_, boolean includingCanceled_)
			throws Exception;

	public List<MAFMoveletKey> filterExpiredMoveletKeys(List<MAFMoveletKey> moveletKeys_) throws Exception;

	public MAFMoveletKey getLatestMoveletByKey(long systemID_, String appSpace_, String moveletKey_) throws Exception;

	public byte[] loadMoveletXML(MAFMoveletKey moveletKey_) throws Exception;

	public Set<String> listMasterdataGroups(long systemID_, String appSpace_) throws Exception;

	public Iterator<MAFMasterdataKey> listMasterdataKeys(long systemID_, String appSpace_) throws Exception;

	public Iterator<MAFMasterdataEntry> listMasterdataEntries(long systemID_, String appSpace_, String typeID_)
			throws Exception;

	public MAFMasterdataEntry loadMasterdata(MAFMasterdataKey key_) throws Exception;

	void sendMasterdata(long systemID_, String appSpace_, String type_, String id_, String userID_, String deviceID_,
			String versionID_, String revisionID_, Long validUntil_, Long validTo_, Long additionalID_,
			ZenlaroGenericDataContainer mdc_, short mandant_, Date now_) throws Exception;

	void createMasterdataReference(long systemID, String appSpace, String srcType, String srcId, String targetType,
			Date validTo, short mandant) throws Exception;

	void createMasterdataReferenceForKeys(long systemID, String appSpace, String srcType, Set<String> srcIDs,
			String targetType, Date validTo, short mandant) throws Exception;

	void createMasterdataReferenceForGroups(long systemID, String appSpace, Set<String> srcTypes, String targetType,
			String targetID, Date validTo, short mandant) throws Exception;

	/* Delete a whole type: */
	public void deleteMasterdata(long systemID, String appSpace, String type_, short mandant_) throws Exception;

	/* Delete one entry of a type: */
	public void deleteMasterdata(long systemID, String appSpace, String type_, String id_, short mandant) throws Exception;

	public long lookupMasterdataPoolObject(long systemID, String appSpace_, boolean createIfNotExists_)
			throws Exception;

	public byte[] loadMasterdataXML(MAFMasterdataKey key_) throws Exception;

	List<MAFParticipantKey> getAssignedParticipants(MAFMoveletKey mkey_, boolean includingCanceled_) throws Exception;

	boolean authenticateParticipant(long systemID_, String appSpace_, String participantID_) throws Exception;

	MAFParticipantKey getOrCreateParticipant(long systemID_, String appSpace_, String participantID_,
			String deviceAddress_, String participantName_) throws Exception;

	void participantConfiguration(long systemID_, MAFParticipantConfiguration participantConfiguration_, short mandant_)
			throws Exception;

	MAFParticipantInfo getParticipantInfo(String deviceAddress_) throws Exception;

	public void createDatacontainer(long systemID_, String appSpace_, String containerKey_, String name_,
			Long containerID_, String parentKey_, String participant_, ZenlaroGenericDataContainer mdc_,
			String description_, short mandant_) throws Exception;

	public void sendMasterDataLanguage(Long systemID_, String appSpace_, String key_, String version_,
			String locale_, ZenlaroMasterdataUpdate mdu_) throws Exception;

	/* Distribution interface */

	/**
	 * Removes the logical document from the server
	 * 
	 * @param appSpace_
	 *            The appSpace where the document is located
	 * @param sKey_
	 *            The unique key identifying the document
	 */
	public void deleteDocument(long systemID_, String appSpace_, String sKey_) throws Exception;

	/**
	 * Updates a logical document on the server (creates it if necessary)
	 * 
	 * @param appSpace_
	 *            The appSpace of the document
	 * @param sKey_
	 *            The unique key of the document
	 * @param sName_
	 *            The unique name of the document (i.e. the filename)
	 * @param sMimeType_
	 *            The type of the document
	 * @param content_
	 *            The actual content of the document
	 */
	public void updateDocument(long systemID_, String appSpace_, String sKey_, String sName_, String sMimeType_,
			byte[] content_) throws Exception;

}

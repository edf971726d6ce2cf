package com.zenlaro.portal.scripting;

import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.zenlaro.maf.bo.MAFFile;
import com.zenlaro.portal.scripting.tnt.TNTFileUpload;
import com.zenlaro.portal.scripting.tnt.TNTFileUploadNotification;
import com.zenlaro.portal.scripting.tnt.TNTFileUploadStatus;
import com.zenlaro.portal.scripting.tnt.TooManyUploadsException;

import java.util.List;

public interface TNTFileUploadManager
{
	public static final String ZIP_MIME_TYPES[] = new String[] {
			"application/octet-stream",
			"multipart/x-zip",
			"application/zip",
			"application/zip-compressed",
			"application/x-zip-compressed"
		};

	public static final String CSV_MIME_TYPE_DEFAULT = "text/csv";
	public static final String CSV_MIME_TYPES[] = new String[] {
			CSV_MIME_TYPE_DEFAULT,
			"application/vnd.ms-excel",
			"application/csv",
			"application/x-csv",
			"text/comma-separated-values",
			"text/plain",
			"text/tab-separated-values",
			"text/x-comma-separated-values",
			"text/x-csv"
		};
		
	public static final int PROCESSING_LIMIT = 20;

	
	/**
	 * Sets the progress infos for a given TNTFileUpload
	 * @param uploadID
	 * @param progressInfo
	 * @throws ZenlaroManagerException
	 */
	public void setProgressInfo(String uploadID, String progressInfo) throws ZenlaroManagerException;
	
	/**
	 * Stores a notification message
	 * @param notificationMessage
	 * @throws ZenlaroManagerException
	 */
	public void setNotificationMessage(TNTFileUploadNotification notificationMessage) throws ZenlaroManagerException;
	
	/**
	 * Returns a notification message
	 * @param uploadID optional
	 * @throws ZenlaroManagerException
	 */
	public TNTFileUploadNotification getNotificationMessage(String uploadID) throws ZenlaroManagerException;
	
	/**
	 * Updates the status and stores the csv creation message of a given TNTFileUpload
	 * @param uploadID
	 * @param status
	 * @param csvCreationMessage
	 * @throws ZenlaroManagerException
	 */
	public void updateStatus(String uploadID, TNTFileUploadStatus status, String csvCreationMessage) throws ZenlaroManagerException;
	
	
	/**
	 * Saves a given MAFFile as TNTFileUpload with status WAITING, then the to be processed files are reloaded and changed to Status PROCESSING
	 * @param organisationID
	 * @param file
	 * @param systemId
	 * @param userId
	 * @throws TooManyUploadsException 
	 * @throws ZenlaroManagerException 
	 */
	public TNTFileUpload persistUploadedFile(String organisationID, MAFFile file, int systemId, String userId) throws TooManyUploadsException, ZenlaroManagerException;
	
	
	/**
	 * Unzips the given file and persists each file as separate TNTFileUpload
	 * @param organisationID
	 * @param file
	 * @param userId
	 * @return the saved uploaded files
	 */
	public List<TNTFileUpload> persistUploadedZIPFile(String organisationID, MAFFile file, String userId) throws TooManyUploadsException, ZenlaroManagerException;
	
	
	public List<TNTFileUpload> loadUploadedFiles(String organisationID) throws ZenlaroManagerException;


	public List<TNTFileUpload> loadUploadedFilesInProgress(String organisationID) throws ZenlaroManagerException;

	
	/**
	 * Deletes the given uploaded file of the given organisation
	 * @param organisationID
	 * @param uploadID
	 * @throws ZenlaroManagerException
	 */
	public void deleteUploadedFile(String organisationID, String uploadID) throws ZenlaroManagerException;
	
	
	public MAFFile getUploadedFile(String uploadID) throws ZenlaroManagerException;
	
	
	public int getProcessingUploadCount(String organisationID) throws ZenlaroManagerException;
	
	
	public List<TNTFileUpload> loadUploadedFiles(List<String> organisationID, String uploadID) throws ZenlaroManagerException;


}

/*
 * Tracks uploaded CSV files per organization in a discrete index and stores their bytes through
 * the data manager. Each upload has a record keyed by its file ID in the organization's upload
 * partition. It also has an entry in a status partition named by status and organization, so
 * counting uploads in one status only reads that partition. persistUploadedFile and
 * persistUploadedZIPFile create records as UPLOADED after checking a limit of 20 uploads that are
 * UPLOADED or IN_PROGRESS. updateStatus moves a record between status partitions, and
 * deleteUploadedFile removes the record, its index entries and the stored file. Progress text and
 * notification messages live in separate partitions written with an expiration of HOUR_SECONDS.
 */
package com.zenlaro.portal.scripting.tnt;

import com.movilitas.serverutils.util.ByteBufferInputStream;
import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.movilitas.spring3utils.util.ByteConverter;
import com.zenlaro.maf.bo.MAFFile;
import com.zenlaro.maf.bo.MAFIndexIterator;
import com.zenlaro.maf.bo.data.MAFDataEntryBO;
import com.zenlaro.maf.bo.data.MAFDiscreteIndexEntryBO;
import com.zenlaro.maf.bo.data.MAFTimeseriesIndexEntryBO;
import com.zenlaro.maf.bo.data.MAFUniqueSeriesIndexEntryBO;
import com.zenlaro.maf.bo.files.MAFFileMeta;
import com.zenlaro.maf.scripting.MAFContext;
import com.zenlaro.portal.scripting.TNTFileUploadManager;
import com.zenlaro.spring3utils.util.PartitionKey;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.lang3.StringUtils;

/**
 * _dataManager and _context come from AbstractTNTManager; the reads and writes here are scoped to
 * the context's system ID.
 */
public abstract class AbstractTNTFileUploadManager extends AbstractTNTManager implements TNTFileUploadManager {

	//Expiration time of the progress and message index entries
	private static final int HOUR_SECONDS = 3600;
	/**
	 * Base partition of the upload records; it is combined with an organization ID so each
	 * organization's uploads are listed from their own partition.
	 */
	private static final PartitionKey PARTITION_KEY = new PartitionKey("TNT", "CSV");
	private static final String CSV_MIME_TYPE_DEFAULT = "text/csv";
	/**
	 * Longest progress text kept by setProgressInfo, counted after trimming.
	 */
	private static final int PROGRESS_INFO_MAX_LENGTH = 30;
	//Largest size a file of an uploaded archive may inflate to
	private static final int MAX_ZIP_ENTRY_SIZE = 100 * 1024 * 1024;

	public AbstractTNTFileUploadManager() {
		super();
	}

	public AbstractTNTFileUploadManager(MAFContext context) {
		super(context);
	}

	@Override
	public void setProgressInfo(String fileId, String info) throws ZenlaroManagerException {
		if(StringUtils.isBlank(fileId)) {
			throw new ZenlaroManagerException("File upload ID must be given, info=" + info);
		}

		// Null info is stored as an empty string. Otherwise the trimmed text is cut to 30
		// characters, e.g. a 45-character message keeps only its first 30, while a 12-character
		// one is kept whole.
		String infoTruncated = (info==null ? "": StringUtils.substring(info.trim(), 0, PROGRESS_INFO_MAX_LENGTH));

		MAFDiscreteIndexEntryBO entry = createDiscreteIndex(fileId, infoTruncated, null);
		// The progress partition is not split by organization, so the loaders and
		// deleteUploadedFile look it up by file ID and partition name only.
		entry.setPartition(new PartitionKey("TNT_CSV_UPLOAD_PROGRESS_INDEX"));
		// Progress entries carry the one-hour expiration, unlike upload records, which are written
		// with 0.
		_dataManager.addDiscreteIndex(entry, HOUR_SECONDS);
	}

	@Override
	public void setNotificationMessage(TNTFileUploadNotification notification) throws ZenlaroManagerException {
		if(StringUtils.isBlank(notification.getFileId())) {
			throw new ZenlaroManagerException("File ID must not be empty");
		}
		// The notification is stored in its map form under the file ID and also expires after
		// HOUR_SECONDS.
		addDiscreteIndex(notification.getFileId(), notification.toMap(), null, HOUR_SECONDS, "TNT_CSV_UPLOAD_MESSAGE_INDEX");
	}

	@Override
	public TNTFileUploadNotification getNotificationMessage(String fileId) throws ZenlaroManagerException {
		MAFDiscreteIndexEntryBO entry =
			_dataManager.loadDiscreteIndexEntry(_context.getSystemID(), new PartitionKey("TNT_CSV_UPLOAD_MESSAGE_INDEX"), fileId);
		// Returns null both when no message is stored and when the entry has no value; the stored
		// value is cast to the map written by setNotificationMessage.
		return (entry != null) && (entry.getValue() != null) ? new TNTFileUploadNotification((Map<String, Object>) entry.getValue()) : null;
	}

	@Override
	public void updateStatus(String fileId, TNTFileUploadStatus status, String organizationId) throws ZenlaroManagerException {
		MAFDiscreteIndexEntryBO entry =
			_dataManager.loadDiscreteIndexEntry(_context.getSystemID(), new PartitionKey(PARTITION_KEY, organizationId), fileId);
		// Records are looked up only in the given organization's partition, so a valid file ID
		// paired with another organization fails here.
		if (entry == null) {
			throw new ZenlaroManagerException("Could not find file with ID: " + fileId + ", organization ID: " + organizationId);
		}
		TNTFileUpload upload = TNTFileUpload.fromMap(entry.getValue());
		// The previous status is kept so its status index entry can be removed after the record is
		// rewritten.
		TNTFileUploadStatus statusOld = upload.getStatus();
		upload.setStatus(status);
		entry.setValue(TNTFileUpload.toMap(upload));
		// The record is written back before the status index is touched, with expiration 0 as at
		// creation.
		_dataManager.addDiscreteIndex(entry, 0);

		// Besides the previous status, entries under all four named statuses are deleted, so stray
		// entries in those partitions are cleared before the new one is added.
		deleteDiscreteIndex(fileId, "TNT_CSV_UPLOAD_STATUS_INDEX", statusOld.name(), organizationId);
		deleteDiscreteIndex(fileId, "TNT_CSV_UPLOAD_STATUS_INDEX", TNTFileUploadStatus.FAILED.name(), organizationId);
		deleteDiscreteIndex(fileId, "TNT_CSV_UPLOAD_STATUS_INDEX", TNTFileUploadStatus.IN_PROGRESS.name(), organizationId);
		deleteDiscreteIndex(fileId, "TNT_CSV_UPLOAD_STATUS_INDEX", TNTFileUploadStatus.PROCESSED.name(), organizationId);
		deleteDiscreteIndex(fileId, "TNT_CSV_UPLOAD_STATUS_INDEX", TNTFileUploadStatus.UPLOADED.name(), organizationId);
		// Re-added under the new status name; if the status did not change, the entry deleted
		// above is recreated here.
		addDiscreteIndex(upload.getId().toString(), null, null, "TNT_CSV_UPLOAD_STATUS_INDEX", status.name(), organizationId);
	}

	@Override
	public TNTFileUpload persistUploadedFile(String fileId, MAFFile file, int fileSize, String organizationId)
		throws TooManyUploadsException, ZenlaroManagerException {

		// The count covers both UPLOADED and IN_PROGRESS entries; with 20 already counted, the
		// upload is refused before anything is stored.
		if (getProcessingUploadCount(organizationId) >= 20) {
			throw new TooManyUploadsException();
		}

		// A malformed ID throws IllegalArgumentException from UUID.fromString before any write.
		UUID fileUUID = UUID.fromString(fileId);

		// A single file has no description, while ZIP members get the archive name there instead.
		MAFDiscreteIndexEntryBO entry  = createIndexEntry(fileUUID, file.getFilename(), null, organizationId, TNTFileUploadStatus.UPLOADED);

		_dataManager.addDiscreteIndex(entry, 0);
		// The record and its status entry are written before the file bytes are saved.
		addDiscreteIndex(entry.getKey(), null, null, "TNT_CSV_UPLOAD_STATUS_INDEX", TNTFileUploadStatus.UPLOADED.name(), organizationId);

		saveMAFFile(fileUUID, file, fileSize);

		// The result is rebuilt from the stored map, the same shape the loaders return.
		return TNTFileUpload.fromMap(entry.getValue());
	}



	@Override
	public List<TNTFileUpload> persistUploadedZIPFile(
		String zipFileId, MAFFile zipFile, String organizationId
	) throws TooManyUploadsException, ZenlaroManagerException {
		List<TNTFileUpload> result = new ArrayList<>();

		//Check number of zip files in order not to exceed in the limit
		int zipEntryCount = getZIPEntryCount(zipFile);
		// The archive alone may not hold more than 20 members; e.g. 21 members fail here whatever
		// the organization's current count.
		if(zipEntryCount>20) {
			throw new TooManyUploadsException("Too many zip file entries. Please limit the number of files in the archive to a maximum of 20.");
		}
		int processingUploadCount = getProcessingUploadCount(organizationId);

		// Combined check: with 15 uploads already processing, a 6-member archive gives 21 and is
		// refused, while 5 members give exactly 20 and pass.
		if (processingUploadCount + zipEntryCount > 20) {
			throw new TooManyUploadsException();
		}

		List<String> zipEntryFileIds = new ArrayList<>();
		ZipInputStream stream = null;

		if (zipFile.getData() != null) {

			// Reads the original buffer; getZIPEntryCount read a duplicate, so the counting pass
			// left this buffer's position where it was.
			stream = new ZipInputStream(new ByteBufferInputStream(zipFile.getData()));
			// Index entries are collected here and written only after the loop ends, while member
			// files are saved inside the loop.
			List<MAFDiscreteIndexEntryBO> indexEntries = new ArrayList<>();

			try {
				ZipEntry entry = null;

				while ((entry = stream.getNextEntry()) != null){
					int len = 0;
					// Each member is copied in 4096-byte chunks into its own in-memory output.
					byte[] buffer = new byte[4096];
					ByteArrayOutputStream output = new ByteArrayOutputStream(buffer.length);

					while ((len = stream.read(buffer)) > 0) {
						// Checked before each write, on bytes actually inflated rather than any
						// size stated in the archive; e.g. 104,857,000 bytes held plus a 4096-byte
						// chunk gives 104,861,096, above 104,857,600, and fails.
						if (output.size() + len > MAX_ZIP_ENTRY_SIZE) {
							// Caught below and rethrown as ZenlaroManagerException naming the
							// archive.
							throw new IOException("entry " + entry.getName() + " is larger than " + MAX_ZIP_ENTRY_SIZE + " bytes");
						}
						output.write(buffer, 0, len);
					}

					// Members get fresh random IDs from the context; their names inside the
					// archive are not used as keys.
					UUID entryFileId = _context.getRandomGenerator().getUUID();
					zipEntryFileIds.add(entryFileId.toString());

					//Idx entry
					byte[] fileData = output.toByteArray();
					// Each member is stored as text/csv whatever its name, under its path within
					// the archive.
					MAFFile entryFile = new MAFFile(CSV_MIME_TYPE_DEFAULT, entry.getName(), fileData);
					saveMAFFile(entryFileId, entryFile, fileData.length);

					// The archive's file name becomes the member's description, linking it back to
					// the archive.
					MAFDiscreteIndexEntryBO indexEntry =
						createIndexEntry(entryFileId, entry.getName(), zipFile.getFilename(), organizationId, TNTFileUploadStatus.UPLOADED);
					result.add(TNTFileUpload.fromMap(indexEntry.getValue()));

					indexEntries.add(indexEntry);
					// The UPLOADED status entry is built next to the record, so the batch below
					// writes each record together with its status entry.
					indexEntries.add(
						createDiscreteIndex(
							entryFileId.toString(), null, null,
							"TNT_CSV_UPLOAD_STATUS_INDEX", TNTFileUploadStatus.UPLOADED.name(), organizationId
						)
					);
				}
			} catch(IOException e) {
				throw new ZenlaroManagerException("Could not process ZIP file " + zipFile.getFilename() + ": " + e.getMessage(), e);
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						// logWarning swallows its own failures, so a failed close does not replace
						// the outcome of the try block.
						logWarning("Exception while trying to close ZipInputStream: " + e.getMessage(), e);
					}
				}
			}

			//Save all index entries in one batch
			List<MAFDataEntryBO> dataEntries = new ArrayList<>();
			List<MAFUniqueSeriesIndexEntryBO> uniqueEntries = new ArrayList<>();
			List<MAFTimeseriesIndexEntryBO> timeseriesEntries = new ArrayList<>();

			// Only discrete index entries are passed; the other three lists stay empty. Expiration
			// is 0, as for single uploads.
			_dataManager.batchSave(dataEntries, uniqueEntries, timeseriesEntries, indexEntries, 0);

			return result;
		} else {
			throw new ZenlaroManagerException("Invalid ZIP file content. Please verify your uploaded file.");
		}
	}

	@Override
	public List<TNTFileUpload> loadUploadedFiles(String organizationId) throws ZenlaroManagerException {
		List<TNTFileUpload> fileUploads = new ArrayList<>();

		MAFIndexIterator<MAFDiscreteIndexEntryBO> iterator =
			_dataManager.loadDiscreteIndex(_context.getSystemID(), new PartitionKey(PARTITION_KEY, organizationId));
		// Every record of the organization is returned, in any status; progress text is attached
		// only to IN_PROGRESS uploads.
		for (MAFDiscreteIndexEntryBO entry: iterator) {
			TNTFileUpload upload = TNTFileUpload.fromMap(entry.getValue());
			if (upload.getStatus() == TNTFileUploadStatus.IN_PROGRESS) {
				// Looked up by file ID alone, as written by setProgressInfo; a missing or expired
				// entry leaves the progress info unset.
				MAFDiscreteIndexEntryBO progressEntry = loadDiscreteIndex(upload.getId().toString(), "TNT_CSV_UPLOAD_PROGRESS_INDEX");
				if (progressEntry != null) {
					upload.setProgressInfo((String) progressEntry.getValue());
				}
			}
			fileUploads.add(upload);
		}

		return fileUploads;
	}

	@Override
	public List<TNTFileUpload> loadUploadedFiles(List<String> fileIds, String organizationId) throws ZenlaroManagerException {
		List<TNTFileUpload> fileUploads = new ArrayList<>();

		MAFIndexIterator<MAFDiscreteIndexEntryBO> iterator =
			_dataManager.loadDiscreteIndex(_context.getSystemID(), new PartitionKey(PARTITION_KEY, organizationId));
		for (MAFDiscreteIndexEntryBO entry: iterator) {
			// contains is a linear scan per record; requested IDs without a record are simply
			// absent, and the order follows the index, not fileIds.
			if(fileIds.contains(entry.getKey())) {
				TNTFileUpload upload = TNTFileUpload.fromMap(entry.getValue());

				// Unlike the other loaders, progress is attached whatever the status.
				MAFDiscreteIndexEntryBO progressEntry = loadDiscreteIndex(upload.getId().toString(), "TNT_CSV_UPLOAD_PROGRESS_INDEX");
				if (progressEntry != null) {
					upload.setProgressInfo((String) progressEntry.getValue());
				}
				fileUploads.add(upload);
			}
		}

		return fileUploads;
	}

	@Override
	public List<TNTFileUpload> loadUploadedFilesInProgress(final String organizationId) throws ZenlaroManagerException {
		List<TNTFileUpload> fileUploads = new ArrayList<>();

		MAFIndexIterator<MAFDiscreteIndexEntryBO> iterator =
			_dataManager.loadDiscreteIndex(_context.getSystemID(), new PartitionKey(PARTITION_KEY, organizationId));
		for (MAFDiscreteIndexEntryBO entry : iterator) {
			TNTFileUpload upload = TNTFileUpload.fromMap(entry.getValue());
			// Only IN_PROGRESS records are returned, each with its progress text if still stored.
			if (upload.getStatus() == TNTFileUploadStatus.IN_PROGRESS) {
				MAFDiscreteIndexEntryBO progressEntry = loadDiscreteIndex(upload.getId().toString(), "TNT_CSV_UPLOAD_PROGRESS_INDEX");
				if (progressEntry != null) {
					upload.setProgressInfo((String) progressEntry.getValue());
				}
				fileUploads.add(upload);
			}
		}

		return fileUploads;
	}

	@Override
	public void deleteUploadedFile(String fileId, String organizationId) throws ZenlaroManagerException {
		// Parsed first, so a malformed ID fails before anything is deleted.
		UUID fileUUID = UUID.fromString(fileId);
		PartitionKey partitionKey = new PartitionKey(PARTITION_KEY, organizationId);
		long currentSystemID = _context.getSystemID();

		// The record is read before deletion to learn which status partition holds its entry.
		MAFDiscreteIndexEntryBO entry = _dataManager.loadDiscreteIndexEntry(currentSystemID, partitionKey, fileId);

		TNTFileUpload upload = null;
		if (entry != null) {
			upload = TNTFileUpload.fromMap(entry.getValue());
		}

		// Deletion and the cleanup below run even when no record was found.
		_dataManager.deleteDiscreteIndexEntry(currentSystemID, partitionKey, fileId);

		if (upload != null) {
			deleteDiscreteIndex(fileId, "TNT_CSV_UPLOAD_STATUS_INDEX", upload.getStatus().name(), organizationId);
		}

		deleteDiscreteIndex(fileId, "TNT_CSV_UPLOAD_PROGRESS_INDEX");
		// The four named statuses are cleared as in updateStatus, covering entries the record's
		// status would miss.
		deleteDiscreteIndex(fileId, "TNT_CSV_UPLOAD_STATUS_INDEX", TNTFileUploadStatus.FAILED.name(), organizationId);
		deleteDiscreteIndex(fileId, "TNT_CSV_UPLOAD_STATUS_INDEX", TNTFileUploadStatus.IN_PROGRESS.name(), organizationId);
		deleteDiscreteIndex(fileId, "TNT_CSV_UPLOAD_STATUS_INDEX", TNTFileUploadStatus.PROCESSED.name(), organizationId);
		deleteDiscreteIndex(fileId, "TNT_CSV_UPLOAD_STATUS_INDEX", TNTFileUploadStatus.UPLOADED.name(), organizationId);
		// The stored bytes are removed last.
		_dataManager.deleteFile(currentSystemID, fileUUID);
	}

	@Override
	public MAFFile getUploadedFile(String fileId) throws ZenlaroManagerException {
		// The lookup uses only the system ID and file ID; no organization is involved.
		return _dataManager.loadFile(_context.getSystemID(), UUID.fromString(fileId));
	}

	/**
	 * Counts archive members by walking entry headers only. The ByteBuffer duplicate has its own
	 * position, so the caller's buffer stays unread for the real pass. Null data raises the same
	 * invalid-ZIP error.
	 */
	private int getZIPEntryCount(MAFFile zipFile) throws ZenlaroManagerException {
		int count = 0;
		ZipInputStream stream = null;

		if (zipFile.getData() != null) {
			stream = new ZipInputStream(new ByteBufferInputStream(zipFile.getData().duplicate()));

			try {
				while (stream.getNextEntry() != null) {
					count++;
				}
			} catch (IOException e) {
				throw new ZenlaroManagerException("Could not process ZIP file " + zipFile.getFilename() + ": " + e.getMessage(), e);
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						logWarning("Exception while trying to close ZipInputStream: " + e.getMessage(), e);
					}
				}
			}
		} else {
			throw new ZenlaroManagerException("Invalid ZIP file content. Please verify your uploaded file.");
		}

		return count;
	}

	/**
	 * Builds an upload record without saving it: key and ref both hold the UUID string, the upload
	 * time is the current epoch milliseconds, and the value is the map form that fromMap reads
	 * back.
	 */
	private MAFDiscreteIndexEntryBO createIndexEntry(UUID fileUUID, String fileName, String description, String organizationId, TNTFileUploadStatus status) {
		MAFDiscreteIndexEntryBO entry = new MAFDiscreteIndexEntryBO();
		entry.setSystemID(_context.getSystemID());
		entry.setKey(fileUUID.toString());
		entry.setPartition(new PartitionKey(PARTITION_KEY, organizationId));
		entry.setRef(ByteConverter.toBytes(fileUUID.toString()));

		TNTFileUpload fileUpload = new TNTFileUpload();
		fileUpload.setId(fileUUID);
		fileUpload.setName(fileName);
		fileUpload.setStatus(status);
		fileUpload.setUploaded(new Date().getTime());
		fileUpload.setDescription(description);
		fileUpload.setOrganizationId(organizationId);
		entry.setValue(TNTFileUpload.toMap(fileUpload));
		return entry;
	}

	/**
	 * The size comes from the caller rather than from the file; ZIP members pass their inflated
	 * byte count.
	 */
	private void saveMAFFile(UUID fileId, MAFFile file, int size) throws ZenlaroManagerException {
		MAFFileMeta meta = new MAFFileMeta(_context.getSystemID());
		meta.setFileID(fileId);
		meta.setFileName(file.getFilename());
		meta.setContentType(file.getContentType());
		meta.setSize(size);
		_dataManager.saveFile(meta, file);
	}

	@Override
	public int getProcessingUploadCount(String organizationId) throws ZenlaroManagerException {
		// UPLOADED and IN_PROGRESS together form the count that the limit of 20 applies to; FAILED
		// and PROCESSED uploads do not count.
		return getCount(organizationId, TNTFileUploadStatus.IN_PROGRESS, TNTFileUploadStatus.UPLOADED);
	}

	//Counts the status index entries of the organization for the given statuses
	private int getCount(String organizationId, TNTFileUploadStatus... status) throws ZenlaroManagerException {
		int count = 0;
		// A null or empty status list gives 0 without any lookup.
		if (status != null && status.length != 0) {
			for (TNTFileUploadStatus s : status) {
				// Each status has its own partition built from the status name and organization;
				// e.g. 3 UPLOADED and 2 IN_PROGRESS entries give 5.
				MAFIndexIterator<MAFDiscreteIndexEntryBO> entries = _dataManager.loadDiscreteIndex(_context.getSystemID(),
					new PartitionKey("TNT_CSV_UPLOAD_STATUS_INDEX", s.name(), organizationId));
				if (entries != null) {
					for (MAFDiscreteIndexEntryBO entry : entries) {
						// Null entries are not counted.
						if (entry != null) {
							count++;
						}
					}
				}
			}
			return count;
		}
		return count;
	}

	//Failures while writing the warning are ignored
	private void logWarning(String message, Object additional) {
		try {
			// Called from finally blocks, where a thrown exception would replace the one already
			// propagating.
			_context.getNotificationManager().writeWarning(message, additional);
		} catch(Exception e) {
			//DO NOTHING
		}
	}
}

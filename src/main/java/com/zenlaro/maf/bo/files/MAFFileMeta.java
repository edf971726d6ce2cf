package com.zenlaro.maf.bo.files;

import java.util.UUID;

/**
 * Holds the metadata for an uploaded file. Information like meta or file id and
 * additional information necessary to identify it are set in this object. This
 * should be all information really needed for successfully uploading a file to
 * the Zenlaro Cloud.
 */
public class MAFFileMeta {

	private UUID _fileID;
	private long _systemID;
	private String _fileName;
	private String _contentType;
	private String _hash;
	private int _size;
	private int _chunkCount;
	private int _ttl;
	
	/**
	 * Constructor for the class. Instantiates an object with a given meta ID.
	 * 
	 * @param systemID Identifier for the file referenced by this object.
	 */
	public MAFFileMeta(long systemID) {
		_systemID = systemID;
	}

	/**
	 * Constructor for the class. Instantiates an object with a given file id
	 * and meta or system ID.
	 * 
	 * @param systemID	MetaID or SysId that represents a unique identification for the documented file.
	 * @param fileID	GUID that identifies the file referenced internally in MAF.
	 */
	public MAFFileMeta(long systemID, UUID fileID) {
		_systemID = systemID;
		_fileID = fileID;
	}

	/**
	 * Gets the calculated fileID for the represented file.
	 * 
	 * @return Internal zenlaro fileId
	 */
	public UUID getFileID() {
		return _fileID;
	}

	/**
	 * Sets the calculated fileID for the represented file.
	 * 
	 * @param fileID Internal zenlaro fileID
	 */
	public void setFileID(UUID fileID) {
		_fileID = fileID;
	}

	/**
	 * Returns the metaID or sysID that represents the file in the object.
	 * 
	 * @return MetaID or systemID.
	 */
	public long getSystemID() {
		return _systemID;
	}

	/**
	 * Sets the meta or system id for the object.
	 * 
	 * @param systemID MetaID or systemID.
	 */
	public void setSystemID(long systemID) {
		_systemID = systemID;
	}

	/**
	 * Gets the name for the file represented by the object.
	 * 
	 * @return Name of the file.
	 */
	public String getFileName() {
		return _fileName;
	}

	/**
	 * Sets the name for the file represented by the object.
	 * 
	 * @param fileName Name of the file.
	 */
	public void setFileName(String fileName) {
		_fileName = fileName;
	}

	/**
	 * Gets the content type of the file represented by the object.
	 * 
	 * @return Content type of the file: jpeg, jpg, png, pdf...
	 */
	public String getContentType() {
		return _contentType;
	}

	/**
	 * Sets the content type of the file represented by the object.
	 * 
	 * @param contentType Content type of the file: jpeg, jpg, png, pdf...
	 */
	public void setContentType(String contentType) {
		_contentType = contentType;
	}

	/**
	 * Gets the hash for the file represented by the object.
	 * 
	 * @return Hash calculated for the file.
	 */
	public String getHash() {
		return _hash;
	}

	/**
	 * Sets the hash for the file represented by the object.
	 * 
	 * @param hash Hash to set for the file represented in this object. It depends on the hash algorithm used.
	 */
	
	public void setHash(String hash) {
		_hash = hash;
	}

	/**
	 * Gets the size for the file represented by the object.
	 * 
	 * @return Size of the file.
	 */
	public int getSize() {
		return _size;
	}

	/**
	 * Sets the size for the file represented by the object.
	 * 
	 * @param size Size of the file.
	 */
	public void setSize(int size) {
		_size = size;
	}

	/**
	 * Gets the number of chunks for the file represented by the object.
	 * 
	 * @return Number of chunks for the file.
	 */
	public int getChunkCount() {
		return _chunkCount;
	}

	/**
	 * Sets the number of chunks for the file represented by the object.
	 * 
	 * @param chunkCount Number of chunks for the file.
	 */
	public void setChunkCount(int chunkCount) {
		_chunkCount = chunkCount;
	}

	/**
	 * Gets the ttl (time to live) for the file represented by the object.
	 * 
	 * @return Time to live of the file.
	 */
	public int getTtl() {
		return _ttl;
	}

	/**
	 * Sets the ttl (time to live) for the file represented by the object.
	 * 
	 * @param ttl Time to live of the file.
	 */
	public void setTtl(int ttl) {
		_ttl = ttl;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("MAFFileMeta [fileID=");
		builder.append(_fileID);
		builder.append(", systemID=");
		builder.append(_systemID);
		builder.append(", fileName=");
		builder.append(_fileName);
		builder.append("]");
		return builder.toString();
	}
	
}

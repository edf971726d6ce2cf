/*
 * Combines an uploaded data container with its upload details. setData copies the key and entries
 * of the given container into this object through setContainer, so this object itself acts as that
 * container. The other fields are plain values with no checks or defaults, and the boxed ones read
 * as null until set.
 */
package com.zenlaro.maf.bo.mappings.container;

import java.util.Date;

/**
 * Generic data container uploaded by a device: the data container itself plus the upload details (device,
 * participant, movelet, timestamps, encryption).
 */
public class MAFGenericUploadDataContainer extends MAFGenericDataContainer {
	private static final long serialVersionUID = 1L;

	private MAFGenericDataContainer _data;
	/**
	 * Dates are stored as the passed references, so a later change to the caller's Date object
	 * shows here too.
	 */
	private Date _creationTimestamp;
	private Date _syncTimestamp;
	private String _deviceAddress;
	private String _participantKey;
	private String _encryptionAlgorithm;
	private String _encryptionHMAC;
	private String _encryptionIV;
	private String _moveletKey;
	private String _moveletKeyExtension;
	private Byte _moveletValidity;
	private Long _moveletVersion;
	private Integer _timedif;

	public MAFGenericUploadDataContainer() {
	}

	public MAFGenericDataContainer getData() {
		return _data;
	}

	/**
	 * @param data
	 *            the uploaded data; its key and entries become those of this container
	 */
	public void setData(MAFGenericDataContainer data) {
		// A null argument clears the wrapped reference but keeps the key and entries this
		// container already holds.
		_data = data;
		if (data != null) {
			setContainer(data);
		}
	}

	public void setKey(String key) {
		// Replaces only the key and hands the current entry list back to setContainer so the
		// entries stay; _data is left untouched and keeps its own key.
		setContainer(key, getEntryList());
	}

	public Date getCreationTimestamp() {
		return _creationTimestamp;
	}

	public void setCreationTimestamp(Date creationTimestamp) {
		_creationTimestamp = creationTimestamp;
	}

	public Date getSyncTimestamp() {
		return _syncTimestamp;
	}

	public void setSyncTimestamp(Date syncTimestamp) {
		_syncTimestamp = syncTimestamp;
	}

	public String getDeviceAddress() {
		return _deviceAddress;
	}

	public void setDeviceAddress(String deviceAddress) {
		_deviceAddress = deviceAddress;
	}

	public String getParticipantKey() {
		return _participantKey;
	}

	public void setParticipantKey(String participantKey) {
		_participantKey = participantKey;
	}

	public String getEncryptionAlgorithm() {
		return _encryptionAlgorithm;
	}

	public void setEncryptionAlgorithm(String encryptionAlgorithm) {
		_encryptionAlgorithm = encryptionAlgorithm;
	}

	public String getEncryptionHMAC() {
		return _encryptionHMAC;
	}

	public void setEncryptionHMAC(String encryptionHMAC) {
		_encryptionHMAC = encryptionHMAC;
	}

	public String getEncryptionIV() {
		return _encryptionIV;
	}

	public void setEncryptionIV(String encryptionIV) {
		_encryptionIV = encryptionIV;
	}

	public String getMoveletKey() {
		return _moveletKey;
	}

	public void setMoveletKey(String moveletKey) {
		_moveletKey = moveletKey;
	}

	public String getMoveletKeyExtension() {
		return _moveletKeyExtension;
	}

	public void setMoveletKeyExtension(String moveletKeyExtension) {
		_moveletKeyExtension = moveletKeyExtension;
	}

	public Byte getMoveletValidity() {
		return _moveletValidity;
	}

	public void setMoveletValidity(Byte moveletValidity) {
		_moveletValidity = moveletValidity;
	}

	public Long getMoveletVersion() {
		return _moveletVersion;
	}

	public void setMoveletVersion(Long moveletVersion) {
		_moveletVersion = moveletVersion;
	}

	public Integer getTimedif() {
		return _timedif;
	}

	public void setTimedif(Integer timedif) {
		_timedif = timedif;
	}
}

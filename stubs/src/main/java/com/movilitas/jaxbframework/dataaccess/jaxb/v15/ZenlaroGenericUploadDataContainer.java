// Stands in for the host's v15 web-service class ZenlaroGenericUploadDataContainer.
package com.movilitas.jaxbframework.dataaccess.jaxb.v15;

import java.util.Date;

public class ZenlaroGenericUploadDataContainer {
	private Date creationTimestamp;
	private ZenlaroGenericDataContainer data;
	private String deviceAddress;
	private String encryptionAlgorithm;
	private String encryptionHMAC;
	private String encryptionIV;
	private String key;
	private String moveletKey;
	private String moveletKeyExtension;
	private MoveletValidity moveletValidity;
	private Long moveletVersion;
	private String participantKey;
	private Date syncTimestamp;
	private Integer timedif;

	public ZenlaroGenericUploadDataContainer() {
	}

	public Date getCreationTimestamp() {
		return creationTimestamp;
	}

	public void setCreationTimestamp(Date creationTimestamp) {
		this.creationTimestamp = creationTimestamp;
	}

	public ZenlaroGenericDataContainer getData() {
		return data;
	}

	public void setData(ZenlaroGenericDataContainer data) {
		this.data = data;
	}

	public String getDeviceAddress() {
		return deviceAddress;
	}

	public void setDeviceAddress(String deviceAddress) {
		this.deviceAddress = deviceAddress;
	}

	public String getEncryptionAlgorithm() {
		return encryptionAlgorithm;
	}

	public void setEncryptionAlgorithm(String encryptionAlgorithm) {
		this.encryptionAlgorithm = encryptionAlgorithm;
	}

	public String getEncryptionHMAC() {
		return encryptionHMAC;
	}

	public void setEncryptionHMAC(String encryptionHMAC) {
		this.encryptionHMAC = encryptionHMAC;
	}

	public String getEncryptionIV() {
		return encryptionIV;
	}

	public void setEncryptionIV(String encryptionIV) {
		this.encryptionIV = encryptionIV;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getMoveletKey() {
		return moveletKey;
	}

	public void setMoveletKey(String moveletKey) {
		this.moveletKey = moveletKey;
	}

	public String getMoveletKeyExtension() {
		return moveletKeyExtension;
	}

	public void setMoveletKeyExtension(String moveletKeyExtension) {
		this.moveletKeyExtension = moveletKeyExtension;
	}

	public MoveletValidity getMoveletValidity() {
		return moveletValidity;
	}

	public void setMoveletValidity(MoveletValidity moveletValidity) {
		this.moveletValidity = moveletValidity;
	}

	public Long getMoveletVersion() {
		return moveletVersion;
	}

	public void setMoveletVersion(Long moveletVersion) {
		this.moveletVersion = moveletVersion;
	}

	public String getParticipantKey() {
		return participantKey;
	}

	public void setParticipantKey(String participantKey) {
		this.participantKey = participantKey;
	}

	public Date getSyncTimestamp() {
		return syncTimestamp;
	}

	public void setSyncTimestamp(Date syncTimestamp) {
		this.syncTimestamp = syncTimestamp;
	}

	public Integer getTimedif() {
		return timedif;
	}

	public void setTimedif(Integer timedif) {
		this.timedif = timedif;
	}
}

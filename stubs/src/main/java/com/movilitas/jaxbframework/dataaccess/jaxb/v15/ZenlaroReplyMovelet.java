// Stands in for the host's v15 web-service class ZenlaroReplyMovelet.
package com.movilitas.jaxbframework.dataaccess.jaxb.v15;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ZenlaroReplyMovelet {
	private int count;
	private Date creationTimestamp;
	private Date syncTimestamp;
	private String deviceAddress;
	private String encryptionAlgorithm;
	private String encryptionHMAC;
	private String encryptionIV;
	private String moveletKey;
	private String moveletKeyExtension;
	private String parentMoveletKey;
	private String parentMoveletKeyExtension;
	private String participantKey;
	private MoveletValidity moveletValidity;
	private Long moveletVersion;
	private Long parentMoveletVersion;
	private Integer parentReplySetCount;
	private Integer timedif;
	private Short replyUploadPriority;
	private List<ZenlaroReplyQuestion> replyQuestionList = new ArrayList<ZenlaroReplyQuestion>();

	public ZenlaroReplyMovelet() {
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public Date getCreationTimestamp() {
		return creationTimestamp;
	}

	public void setCreationTimestamp(Date creationTimestamp) {
		this.creationTimestamp = creationTimestamp;
	}

	public Date getSyncTimestamp() {
		return syncTimestamp;
	}

	public void setSyncTimestamp(Date syncTimestamp) {
		this.syncTimestamp = syncTimestamp;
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

	public String getParentMoveletKey() {
		return parentMoveletKey;
	}

	public void setParentMoveletKey(String parentMoveletKey) {
		this.parentMoveletKey = parentMoveletKey;
	}

	public String getParentMoveletKeyExtension() {
		return parentMoveletKeyExtension;
	}

	public void setParentMoveletKeyExtension(String parentMoveletKeyExtension) {
		this.parentMoveletKeyExtension = parentMoveletKeyExtension;
	}

	public String getParticipantKey() {
		return participantKey;
	}

	public void setParticipantKey(String participantKey) {
		this.participantKey = participantKey;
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

	public Long getParentMoveletVersion() {
		return parentMoveletVersion;
	}

	public void setParentMoveletVersion(Long parentMoveletVersion) {
		this.parentMoveletVersion = parentMoveletVersion;
	}

	public Integer getParentReplySetCount() {
		return parentReplySetCount;
	}

	public void setParentReplySetCount(Integer parentReplySetCount) {
		this.parentReplySetCount = parentReplySetCount;
	}

	public Integer getTimedif() {
		return timedif;
	}

	public void setTimedif(Integer timedif) {
		this.timedif = timedif;
	}

	public Short getReplyUploadPriority() {
		return replyUploadPriority;
	}

	public void setReplyUploadPriority(Short replyUploadPriority) {
		this.replyUploadPriority = replyUploadPriority;
	}

	public List<ZenlaroReplyQuestion> getReplyQuestionList() {
		return replyQuestionList;
	}

	public void setReplyQuestionList(List<ZenlaroReplyQuestion> replyQuestionList) {
		this.replyQuestionList = replyQuestionList;
	}

	public int sizeReplyQuestionList() {
		return replyQuestionList.size();
	}
}

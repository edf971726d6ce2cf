/*
 * Gathers the question replies of one movelet run together with the data that identifies and
 * describes the run: movelet key, extension and version, the same for a parent, encryption
 * settings, participant, device, timestamps and upload priority. The list of MAFQuestionReply is
 * created lazily by the add methods, searched linearly by getQuestionReply and emptied in place by
 * clearReplyQuestionList. The scalar fields are plain properties with no validation.
 */
package com.zenlaro.maf.bo.mappings.reply;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MAFMoveletReplySet {
	/**
	 * Null until set or until the first non-empty add, so callers of getReplyQuestionList must
	 * handle null.
	 */
	private List<MAFQuestionReply> replyQuestionList;
	private String encryptionIV;
	private String encryptionHMAC;
	private String moveletKey;
	private String moveletKeyExtension;
	private Long moveletVersion;
	/**
	 * Primitive int, so it reads 0 when never set, unlike the boxed fields here, which read null.
	 */
	private int count;
	private String parentMoveletKey;
	private String parentMoveletKeyExtension;
	private Long parentMoveletVersion;
	private Integer parentReplySetCount;
	private String encryptionAlgorithm;
	private String participantKey;
	private String deviceAddress;
	private Date creationTimestamp;
	private Date syncTimestamp;
	private Integer timedif;
	private Short replyUploadPriority;
	private Byte moveletValidity;

	public MAFMoveletReplySet() {
		// do nothing
	}
	
	public List<MAFQuestionReply> getReplyQuestionList() {
		return replyQuestionList;
	}
	
	/**
	 * Keeps the given list reference itself, so later add and clear calls change the caller's list
	 * too.
	 */
	public void setReplyQuestionList(final List<MAFQuestionReply> list) {
		replyQuestionList = list;
	}
	
	/**
	 * Walks the list from the start and returns the first reply whose question key equals
	 * questionKey, or null when the list was never created or nothing matches; with duplicate
	 * keys, later entries are never returned.
	 */
	public MAFQuestionReply getQuestionReply(final String questionKey) {
		if (replyQuestionList == null) {
			return null;
		}
		final Iterator<MAFQuestionReply> questionListIter = replyQuestionList.iterator();
        while (questionListIter.hasNext()) {
            final MAFQuestionReply questionReply = questionListIter.next();
            if (questionReply.getQuestionKey().equals(questionKey)) {
                return questionReply;
            }
        }
        return null;
	}
	
	/**
	 * Creates a LinkedList on first use, so a fresh reply set can be filled without calling the
	 * setter first.
	 */
	public void addReplyQuestion(final MAFQuestionReply item) {
		if (replyQuestionList == null) {
			replyQuestionList = new LinkedList<MAFQuestionReply>();
		}
		replyQuestionList.add(item);
	}
    
    /**
     * A null or empty collection is ignored and does not create the list, so the getter can still
     * return null afterwards; otherwise the elements are appended in the collection's iteration
     * order.
     */
    public void addAllReplyQuestion(final Collection<? extends MAFQuestionReply> items) {
    	if (items != null && !items.isEmpty()) {
    		if (replyQuestionList == null) {
    			replyQuestionList = new LinkedList<MAFQuestionReply>();
    		}
    		replyQuestionList.addAll(items);
    	}
    }
	
    /**
     * Empties the existing list but keeps it, so after a clear the getter returns an empty list
     * rather than null; an unset list stays null.
     */
    public void clearReplyQuestionList() {
    	if (replyQuestionList != null) {
    		replyQuestionList.clear();
    	}
    }
    
	public String getEncryptionIV() {
		return encryptionIV;
	}
	
	public void setEncryptionIV(final String iv) {
		encryptionIV = iv;
	}
	
    public String getEncryptionHMAC() {
		return this.encryptionHMAC;
	}

	public void setEncryptionHMAC(final String encryptionHMAC) {
		this.encryptionHMAC = encryptionHMAC;
	}

	public String getMoveletKey() {
		return moveletKey;
	}
	
	public void setMoveletKey(final String moveletKey) {
		this.moveletKey = moveletKey;
	}
	
	public String getMoveletKeyExtension() {
		return moveletKeyExtension;
	}
	
	public void setMoveletKeyExtension(final String extension) {
		moveletKeyExtension = extension;
	}
	
	public Long getMoveletVersion() {
		return moveletVersion;
	}
	
	public void setMoveletVersion(final Long version) {
		moveletVersion = version;
	}
	
	public int getCount() {
		return count;
	}
	
	public void setCount(final int c) {
		count = c;
	}
	
	public String getParentMoveletKey() {
		return parentMoveletKey;
	}

	public void setParentMoveletKey(final String parentMoveletKey) {
		this.parentMoveletKey = parentMoveletKey;
	}

	public String getParentMoveletKeyExtension() {
		return parentMoveletKeyExtension;
	}

	public void setParentMoveletKeyExtension(final String parentMoveletKeyExtension) {
		this.parentMoveletKeyExtension = parentMoveletKeyExtension;
	}

	public Long getParentMoveletVersion() {
		return parentMoveletVersion;
	}

	public void setParentMoveletVersion(final Long parentMoveletVersion) {
		this.parentMoveletVersion = parentMoveletVersion;
	}

	public Integer getParentReplySetCount() {
		return parentReplySetCount;
	}

	public void setParentReplySetCount(final Integer parentReplySetCount) {
		this.parentReplySetCount = parentReplySetCount;
	}
	
	public String getEncryptionAlgorithm() {
		return encryptionAlgorithm;
	}
	
	public void setEncryptionAlgorithm(final String algorithm) {
		encryptionAlgorithm = algorithm;
	}
	
	public String getParticipantKey() {
		return participantKey;
	}
	
	public void setParticipantKey(final String participantKey) {
		this.participantKey = participantKey;
	}

	public String getDeviceAddress() {
		return deviceAddress;
	}

	public void setDeviceAddress(String deviceAddress) {
		this.deviceAddress = deviceAddress;
	}
	
	public Date getCreationTimestamp() {
		return creationTimestamp;
	}
	
	public void setCreationTimestamp(final Date creationTimestamp) {
		this.creationTimestamp = creationTimestamp;
	}
	
	public Date getSyncTimestamp() {
		return syncTimestamp;
	}

	public void setSyncTimestamp(final Date syncTimestamp) {
		this.syncTimestamp = syncTimestamp;
	}

	public Integer getTimedif() {
		return timedif;
	}

	public void setTimedif(final Integer timedif) {
		this.timedif = timedif;
	}
	
	public Short getReplyUploadPriority() {
		return this.replyUploadPriority;
	}

	public void setReplyUploadPriority(final Short replyUploadPriority) {
		this.replyUploadPriority = replyUploadPriority;
	}
	
	public Byte getMoveletValidity() {
		return moveletValidity;
	}

	public void setMoveletValidity(final Byte moveletValidity) {
		this.moveletValidity = moveletValidity;
	}
}

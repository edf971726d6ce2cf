/*
 * Represents the reply to one question: its key, the keys of the questions before and after it, a
 * creation time, two question counts, an encryption IV, and two lazily created lists, one of
 * MAFAnswerReply and one of MAFQuestionReplyParameterValue. Both lists follow the same pattern:
 * the add methods create a LinkedList on first use, addAll skips null or empty input, and clear
 * empties the list in place. getAnswerReply looks up an answer by its key in the answer list.
 */
package com.zenlaro.maf.bo.mappings.reply;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MAFQuestionReply {
	private List<MAFAnswerReply> replyAnswerList;
	private List<MAFQuestionReplyParameterValue> parameterValueList;
	private String encryptionIV;
	private String questionKey;
	private String previousQuestionKey;
	private String nextQuestionKey;
	private Date creationTimestamp;
	private Integer questionCountNormalized;
	private Integer questionCountAbsolute;
	
	public MAFQuestionReply() {
		// do nothing
	}
	
	public List<MAFAnswerReply> getReplyAnswerList() {
		return replyAnswerList;
	}
	
	/**
	 * Stores the reference itself, so addReplyAnswer and clearReplyAnswerList then act on the
	 * caller's list.
	 */
	public void setReplyAnswerList(final List<MAFAnswerReply> list) {
		replyAnswerList = list;
	}
	
	/**
	 * Returns null at once for a null key or an unset list; otherwise scans in list order and
	 * returns the first answer whose key equals answerKey, so with duplicates the earliest wins.
	 */
	public MAFAnswerReply getAnswerReply(final String answerKey) {
		if (answerKey == null || replyAnswerList == null) {
			return null;
		}
		
		final Iterator<MAFAnswerReply> answerReplyIter = replyAnswerList.iterator();
		
		while (answerReplyIter.hasNext()) {
			final MAFAnswerReply answerReply = answerReplyIter.next();
			if (answerReply.getAnswerKey().equals(answerKey)) {
				return answerReply;
			}
		}
		return null;
	}
	
	public void addReplyAnswer(final MAFAnswerReply item) {
		if (replyAnswerList == null) {
			replyAnswerList = new LinkedList<MAFAnswerReply>();
		}
		replyAnswerList.add(item);
	}
    
    /**
     * Ignores null or empty input without creating the list, so getReplyAnswerList may still
     * return null afterwards.
     */
    public void addAllReplyAnswer(final Collection<? extends MAFAnswerReply> items) {
    	if (items != null && !items.isEmpty()) {
    		if (replyAnswerList == null) {
    			replyAnswerList = new LinkedList<MAFAnswerReply>();
    		}
    		replyAnswerList.addAll(items);
    	}
    }
	
    /**
     * Keeps the list object, so afterwards the getter returns an empty list, not null.
     */
    public void clearReplyAnswerList() {
    	if (replyAnswerList != null) {
    		replyAnswerList.clear();
    	}
    }
    
    public List<MAFQuestionReplyParameterValue> getParameterValueList() {
        return parameterValueList;
    }

    public void setParameterValueList(final List<MAFQuestionReplyParameterValue> list) {
        parameterValueList = list;
    }
    
	/**
	 * Lazily creates the parameter list on the first single add, as addReplyAnswer does for
	 * answers.
	 */
	public void addParameterValue(final MAFQuestionReplyParameterValue item) {
		if (parameterValueList == null) {
			parameterValueList = new LinkedList<MAFQuestionReplyParameterValue>();
		}
		parameterValueList.add(item);
	}
    
    public void addAllParameterValue(final Collection<? extends MAFQuestionReplyParameterValue> items) {
    	if (items != null && !items.isEmpty()) {
    		if (parameterValueList == null) {
    			parameterValueList = new LinkedList<MAFQuestionReplyParameterValue>();
    		}
    		parameterValueList.addAll(items);
    	}
    }
	
    /**
     * Empties but does not drop the parameter list; an unset list stays null.
     */
    public void clearParameterValueList() {
    	if (parameterValueList != null) {
    		parameterValueList.clear();
    	}
    }
	
    public String getEncryptionIV() {
		return encryptionIV;
	}

	public void setEncryptionIV(final String encryptionIV) {
		this.encryptionIV = encryptionIV;
	}

	public String getQuestionKey() {
		return questionKey;
	}
	
	public void setQuestionKey(final String questionKey) {
		this.questionKey = questionKey;
	}
	
	public String getPreviousQuestionKey() {
		return previousQuestionKey;
	}
	
	public void setPreviousQuestionKey(final String previousQuestionKey) {
		this.previousQuestionKey = previousQuestionKey;
	}
	
	public String getNextQuestionKey() {
		return nextQuestionKey;
	}
	
	public void setNextQuestionKey(final String nextQuestionKey) {
		this.nextQuestionKey = nextQuestionKey;
	}
	
	public Date getCreationTimestamp() {
		return creationTimestamp;
	}
	
	public void setCreationTimestamp(final Date creationTimestamp) {
		this.creationTimestamp = creationTimestamp;
	}
	
	public Integer getQuestionCountNormalized() {
		return questionCountNormalized;
	}
	
	public void setQuestionCountNormalized(final Integer questionCountNormalized) {
		this.questionCountNormalized = questionCountNormalized;
	}
	
	public Integer getQuestionCountAbsolute() {
		return questionCountAbsolute;
	}
	
	public void setQuestionCountAbsolute(final Integer questionCountAbsolute) {
		this.questionCountAbsolute = questionCountAbsolute;
	}
}

// Stands in for the host's v15 web-service class ZenlaroReplyQuestion.
package com.movilitas.jaxbframework.dataaccess.jaxb.v15;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ZenlaroReplyQuestion {
	private Date creationTimestamp;
	private String encryptionIV;
	private String nextQuestionKey;
	private String previousQuestionKey;
	private String questionKey;
	private Integer questionCountAbsolute;
	private Integer questionCountNormalized;
	private List<ZenlaroReplyParameterValue> parameterValueList = new ArrayList<ZenlaroReplyParameterValue>();
	private List<ZenlaroReplyAnswer> replyAnswerList = new ArrayList<ZenlaroReplyAnswer>();

	public ZenlaroReplyQuestion() {
	}

	public Date getCreationTimestamp() {
		return creationTimestamp;
	}

	public void setCreationTimestamp(Date creationTimestamp) {
		this.creationTimestamp = creationTimestamp;
	}

	public String getEncryptionIV() {
		return encryptionIV;
	}

	public void setEncryptionIV(String encryptionIV) {
		this.encryptionIV = encryptionIV;
	}

	public String getNextQuestionKey() {
		return nextQuestionKey;
	}

	public void setNextQuestionKey(String nextQuestionKey) {
		this.nextQuestionKey = nextQuestionKey;
	}

	public String getPreviousQuestionKey() {
		return previousQuestionKey;
	}

	public void setPreviousQuestionKey(String previousQuestionKey) {
		this.previousQuestionKey = previousQuestionKey;
	}

	public String getQuestionKey() {
		return questionKey;
	}

	public void setQuestionKey(String questionKey) {
		this.questionKey = questionKey;
	}

	public Integer getQuestionCountAbsolute() {
		return questionCountAbsolute;
	}

	public void setQuestionCountAbsolute(Integer questionCountAbsolute) {
		this.questionCountAbsolute = questionCountAbsolute;
	}

	public Integer getQuestionCountNormalized() {
		return questionCountNormalized;
	}

	public void setQuestionCountNormalized(Integer questionCountNormalized) {
		this.questionCountNormalized = questionCountNormalized;
	}

	public List<ZenlaroReplyParameterValue> getParameterValueList() {
		return parameterValueList;
	}

	public void setParameterValueList(List<ZenlaroReplyParameterValue> parameterValueList) {
		this.parameterValueList = parameterValueList;
	}

	public int sizeParameterValueList() {
		return parameterValueList.size();
	}

	public List<ZenlaroReplyAnswer> getReplyAnswerList() {
		return replyAnswerList;
	}

	public void setReplyAnswerList(List<ZenlaroReplyAnswer> replyAnswerList) {
		this.replyAnswerList = replyAnswerList;
	}

	public int sizeReplyAnswerList() {
		return replyAnswerList.size();
	}
}

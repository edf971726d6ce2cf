/*
 * Holds one answer given within a question reply: a string value, optional raw bytes, the answer
 * key that MAFQuestionReply.getAnswerReply matches on, an attribute type, a position and a client
 * key.
 */
package com.zenlaro.maf.bo.mappings.reply;

public class MAFAnswerReply {
	private String value;
	private byte[] data;
	private String answerKey;
	private Byte attributeType;
	private Short position;
	private String clientKey;
	
	public MAFAnswerReply() {
		// do nothing
	}
	
	public String getValue() {
		return value;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
	
	public byte[] getData() {
		return data;
	}

	/**
	 * Stores the caller's array itself, so later changes to that array show through getData.
	 */
	public void setData(byte[] data) {
		this.data = data;
	}

	public String getAnswerKey() {
		return answerKey;
	}
	
	public void setAnswerKey(String answerKey) {
		this.answerKey = answerKey;
	}
	
	public Byte getAttributeType() {
		return attributeType;
	}
	
	public void setAttributeType(Byte attributeType) {
		this.attributeType = attributeType;
	}
	
	public Short getPosition() {
		return position;
	}
	
	public void setPosition(Short position) {
		this.position = position;
	}
	
	public String getClientKey() {
		return clientKey;
	}
	
	public void setClientKey(String clientKey) {
		this.clientKey = clientKey;
	}
}

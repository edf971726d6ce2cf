// Stands in for the host's v15 web-service class ZenlaroReplyAnswer.
package com.movilitas.jaxbframework.dataaccess.jaxb.v15;

public class ZenlaroReplyAnswer {
	private String answerKey;
	private Byte attributeType;
	private String clientKey;
	private byte[] data;
	private Short position;
	private String value;

	public ZenlaroReplyAnswer() {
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

	public String getClientKey() {
		return clientKey;
	}

	public void setClientKey(String clientKey) {
		this.clientKey = clientKey;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public Short getPosition() {
		return position;
	}

	public void setPosition(Short position) {
		this.position = position;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}

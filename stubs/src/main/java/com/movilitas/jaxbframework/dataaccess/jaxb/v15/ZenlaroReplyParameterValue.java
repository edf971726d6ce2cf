// Stands in for the host's v15 web-service class ZenlaroReplyParameterValue.
package com.movilitas.jaxbframework.dataaccess.jaxb.v15;

public class ZenlaroReplyParameterValue {
	private String parameterKey;
	private String valueAnswerKey;
	private String valueFreeText;

	public ZenlaroReplyParameterValue() {
	}

	public String getParameterKey() {
		return parameterKey;
	}

	public void setParameterKey(String parameterKey) {
		this.parameterKey = parameterKey;
	}

	public String getValueAnswerKey() {
		return valueAnswerKey;
	}

	public void setValueAnswerKey(String valueAnswerKey) {
		this.valueAnswerKey = valueAnswerKey;
	}

	public String getValueFreeText() {
		return valueFreeText;
	}

	public void setValueFreeText(String valueFreeText) {
		this.valueFreeText = valueFreeText;
	}
}

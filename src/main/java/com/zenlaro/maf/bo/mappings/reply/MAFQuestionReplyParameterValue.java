/*
 * Holds one parameter value of a question reply, keyed by parameterKey and given as an answer key,
 * as free text, or both, since the two fields are set independently and either may be null.
 */
package com.zenlaro.maf.bo.mappings.reply;

public class MAFQuestionReplyParameterValue {
	private String parameterKey;
	private String valueAnswerKey;
	private String valueFreeText;
	
	public MAFQuestionReplyParameterValue() {
		// do nothing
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

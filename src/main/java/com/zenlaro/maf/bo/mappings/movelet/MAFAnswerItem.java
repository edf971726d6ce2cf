/*
 * Mutable bean for one answer item: a client key, its string value and a flag marking it as a
 * dummy item.
 */
package com.zenlaro.maf.bo.mappings.movelet;

public class MAFAnswerItem {
	private String clientKey;
	private String value;
	/**
	 * Boxed Boolean, so it stays null until set.
	 */
	private Boolean dummyAnswerItem;

	public String getClientKey() {
		return clientKey;
	}

	public void setClientKey(String clientKey) {
		this.clientKey = clientKey;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Boolean getDummyAnswerItem() {
		return dummyAnswerItem;
	}

	public void setDummyAnswerItem(Boolean dummyAnswerItem) {
		this.dummyAnswerItem = dummyAnswerItem;
	}
}

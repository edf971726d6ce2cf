// Stands in for the host's v15 web-service class ZenlaroAnswerItem.
package com.movilitas.jaxbframework.dataaccess.jaxb.v15;

public class ZenlaroAnswerItem {
	private String clientKey;
	private String value;
	private Boolean dummyAnswerItem;

	public ZenlaroAnswerItem() {
	}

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

// Stands in for the host's v15 web-service class ZenlaroOnlineDataContainerReply.
package com.movilitas.jaxbframework.dataaccess.jaxb.v15;

public class ZenlaroOnlineDataContainerReply {
	private String key;
	private ZenlaroGenericDataContainer data;

	public ZenlaroOnlineDataContainerReply() {
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public ZenlaroGenericDataContainer getData() {
		return data;
	}

	public void setData(ZenlaroGenericDataContainer data) {
		this.data = data;
	}
}

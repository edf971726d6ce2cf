// Stands in for the host's v15 web-service class ZenlaroOnlineDataContainer.
package com.movilitas.jaxbframework.dataaccess.jaxb.v15;

public class ZenlaroOnlineDataContainer {
	private ZenlaroGenericUploadDataContainer container;

	public ZenlaroOnlineDataContainer() {
	}

	public ZenlaroGenericUploadDataContainer getContainer() {
		return container;
	}

	public void setContainer(ZenlaroGenericUploadDataContainer container) {
		this.container = container;
	}
}

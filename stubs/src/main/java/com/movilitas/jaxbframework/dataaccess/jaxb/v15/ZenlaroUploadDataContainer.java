// Stands in for the host's v15 web-service class ZenlaroUploadDataContainer.
package com.movilitas.jaxbframework.dataaccess.jaxb.v15;

public class ZenlaroUploadDataContainer {
	private Short containerUploadPriority;
	private ZenlaroGenericUploadDataContainer container;
	private ContainerSource source;

	public ZenlaroUploadDataContainer() {
	}

	public Short getContainerUploadPriority() {
		return containerUploadPriority;
	}

	public void setContainerUploadPriority(Short containerUploadPriority) {
		this.containerUploadPriority = containerUploadPriority;
	}

	public ZenlaroGenericUploadDataContainer getContainer() {
		return container;
	}

	public void setContainer(ZenlaroGenericUploadDataContainer container) {
		this.container = container;
	}

	public ContainerSource getSource() {
		return source;
	}

	public void setSource(ContainerSource source) {
		this.source = source;
	}
}

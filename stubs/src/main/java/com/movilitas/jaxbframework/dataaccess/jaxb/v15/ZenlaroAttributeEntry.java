// Stands in for the host's v15 web-service class ZenlaroAttributeEntry.
package com.movilitas.jaxbframework.dataaccess.jaxb.v15;

public class ZenlaroAttributeEntry {
	private String name;
	private Boolean useIndex;
	private String value;
	private ZenlaroGenericDataContainer entry;

	public ZenlaroAttributeEntry() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean getUseIndex() {
		return useIndex;
	}

	public void setUseIndex(Boolean useIndex) {
		this.useIndex = useIndex;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public ZenlaroGenericDataContainer getEntry() {
		return entry;
	}

	public void setEntry(ZenlaroGenericDataContainer entry) {
		this.entry = entry;
	}
}

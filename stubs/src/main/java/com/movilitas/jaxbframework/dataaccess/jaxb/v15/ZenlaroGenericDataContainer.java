// Stands in for the host's v15 web-service class ZenlaroGenericDataContainer.
package com.movilitas.jaxbframework.dataaccess.jaxb.v15;

import java.util.ArrayList;
import java.util.List;

public class ZenlaroGenericDataContainer {
	private List<ZenlaroGenericDataContainerEntry> entryList = new ArrayList<ZenlaroGenericDataContainerEntry>();

	public ZenlaroGenericDataContainer() {
	}

	public List<ZenlaroGenericDataContainerEntry> getEntryList() {
		return entryList;
	}

	public void setEntryList(List<ZenlaroGenericDataContainerEntry> entryList) {
		this.entryList = entryList;
	}

	public void addEntry(ZenlaroGenericDataContainerEntry item) {
		entryList.add(item);
	}
}

// Stands in for the host's v15 web-service class ZenlaroGenericDataContainerEntry.
package com.movilitas.jaxbframework.dataaccess.jaxb.v15;

import java.util.ArrayList;
import java.util.List;

public class ZenlaroGenericDataContainerEntry {
	private String name;
	private String valstr;
	private byte[] valb64;
	private List<ZenlaroGenericDataContainerEntry> entryList = new ArrayList<ZenlaroGenericDataContainerEntry>();

	public ZenlaroGenericDataContainerEntry() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValstr() {
		return valstr;
	}

	public void setValstr(String valstr) {
		this.valstr = valstr;
	}

	public byte[] getValb64() {
		return valb64;
	}

	public void setValb64(byte[] valb64) {
		this.valb64 = valb64;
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

	public int sizeEntryList() {
		return entryList.size();
	}

	public ZenlaroGenericDataContainerEntry getEntry(int index) {
		return entryList.get(index);
	}
}

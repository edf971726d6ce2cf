// Stands in for the host's v15 web-service class ZenlaroMasterdataUpdateLanguage.
package com.movilitas.jaxbframework.dataaccess.jaxb.v15;

public class ZenlaroMasterdataUpdateLanguage {
	private String language;
	private String description;
	private String filter1;
	private String filter2;
	private String filter3;
	private ZenlaroGenericDataContainer data;

	public ZenlaroMasterdataUpdateLanguage() {
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFilter1() {
		return filter1;
	}

	public void setFilter1(String filter1) {
		this.filter1 = filter1;
	}

	public String getFilter2() {
		return filter2;
	}

	public void setFilter2(String filter2) {
		this.filter2 = filter2;
	}

	public String getFilter3() {
		return filter3;
	}

	public void setFilter3(String filter3) {
		this.filter3 = filter3;
	}

	public ZenlaroGenericDataContainer getData() {
		return data;
	}

	public void setData(ZenlaroGenericDataContainer data) {
		this.data = data;
	}
}

// Stands in for the host's v15 web-service class ZenlaroMasterdataUpdate.
package com.movilitas.jaxbframework.dataaccess.jaxb.v15;

import java.util.ArrayList;
import java.util.List;

public class ZenlaroMasterdataUpdate {
	private String key;
	private String description;
	private String group;
	private String filter1;
	private String filter2;
	private String filter3;
	private Long filter4;
	private Long filter5;
	private Long filter6;
	private ZenlaroGenericDataContainer data;
	private List<ZenlaroMasterdataUpdateLanguage> languageList = new ArrayList<ZenlaroMasterdataUpdateLanguage>();

	public ZenlaroMasterdataUpdate() {
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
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

	public Long getFilter4() {
		return filter4;
	}

	public void setFilter4(Long filter4) {
		this.filter4 = filter4;
	}

	public Long getFilter5() {
		return filter5;
	}

	public void setFilter5(Long filter5) {
		this.filter5 = filter5;
	}

	public Long getFilter6() {
		return filter6;
	}

	public void setFilter6(Long filter6) {
		this.filter6 = filter6;
	}

	public ZenlaroGenericDataContainer getData() {
		return data;
	}

	public void setData(ZenlaroGenericDataContainer data) {
		this.data = data;
	}

	public List<ZenlaroMasterdataUpdateLanguage> getLanguageList() {
		return languageList;
	}

	public void setLanguageList(List<ZenlaroMasterdataUpdateLanguage> languageList) {
		this.languageList = languageList;
	}

	public void addLanguage(ZenlaroMasterdataUpdateLanguage item) {
		languageList.add(item);
	}
}

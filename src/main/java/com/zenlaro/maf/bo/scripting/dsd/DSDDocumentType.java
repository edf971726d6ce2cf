/*
 * Bean of a document type with a map form: the Map constructor reads the four fields under the
 * KEY, NAME, DESCRIPTION and REPORT_PREFIX constants, and convertToMap writes them back under the
 * same keys, so a round trip keeps every string field. Equality and hash code depend only on the
 * key, so two types with the same key count as one in sets or as map keys, even if their names
 * differ.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A document type (invoice, payment, transfer, ...) for which document numbers are kept per driver.
 */
public class DSDDocumentType implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Map keys shared by the Map constructor and convertToMap; both sides must use the same names
	 * for a round trip to work.
	 */
	public static final String KEY = "KEY";
	public static final String NAME = "NAME";
	public static final String DESCRIPTION = "DESCRIPTION";
	public static final String REPORT_PREFIX = "REPORT_PREFIX";

	private String key;
	private String name;
	private String description;
	private String reportPrefix;

	public DSDDocumentType() {

	}

	public DSDDocumentType(String key, String name, String description, String reportPrefix) {
		this.key = key;
		this.name = name;
		this.description = description;
		this.reportPrefix = reportPrefix;
	}

	/**
	 * A null map leaves every field null instead of throwing.
	 */
	public DSDDocumentType(Map map) {
		if (map == null)
			return;
		key = getString(map, KEY);
		name = getString(map, NAME);
		description = getString(map, DESCRIPTION);
		reportPrefix = getString(map, REPORT_PREFIX);
	}

	/**
	 * Returns null for a missing key or a non-String value, e.g. the number 5 under NAME gives a
	 * null name.
	 */
	private static String getString(Map map, String field) {
		Object ob = map.get(field);
		return ob instanceof String ? (String) ob : null;
	}

	public Map<String, Object> convertToMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(KEY, key);
		map.put(NAME, name);
		map.put(DESCRIPTION, description);
		map.put(REPORT_PREFIX, reportPrefix);
		return map;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getReportPrefix() {
		return reportPrefix;
	}

	public void setReportPrefix(String reportPrefix) {
		this.reportPrefix = reportPrefix;
	}

	@Override
	public int hashCode() {
		// A null key hashes to 0, matching equals, which treats two null keys as equal.
		return (key == null) ? 0 : key.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		DSDDocumentType other = (DSDDocumentType) obj;
		return (key == null) ? other.key == null : key.equals(other.key);
	}

	@Override
	public String toString() {
		return "DSDDocumentType [key=" + key + ", name=" + name + ", description=" + description
				+ ", reportPrefix=" + reportPrefix + "]";
	}

}

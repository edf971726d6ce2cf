package com.zenlaro.maf.remote.thrift;

/**
 * Transfer object of an attribute level: name and value.
 */
public class MAFAttributeLevelTTO {

	private String name;

	private String value;

	public MAFAttributeLevelTTO(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}

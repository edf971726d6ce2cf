package com.zenlaro.maf.remote.thrift;

/**
 * Transfer object of a data list item.
 */
public class MAFDataListItemBOTTO {

	private String id;

	public MAFDataListItemBOTTO(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}

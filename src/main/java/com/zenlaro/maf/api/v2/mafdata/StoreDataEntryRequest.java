/*
 * Request pairing one DataEntry with an int ttl; until the setters run, dataEntry is null and ttl
 * is 0.
 */
package com.zenlaro.maf.api.v2.mafdata;

import com.zenlaro.maf.api.v2.ManagerRequest;

public class StoreDataEntryRequest extends ManagerRequest
{
	private DataEntry dataEntry;
	private int ttl;
	
	public DataEntry getDataEntry() {
		return dataEntry;
	}

	public void setDataEntry(DataEntry dataEntry) {
		this.dataEntry = dataEntry;
	}

	public int getTtl() {
		return ttl;
	}

	public void setTtl(int ttl) {
		this.ttl = ttl;
	}
}

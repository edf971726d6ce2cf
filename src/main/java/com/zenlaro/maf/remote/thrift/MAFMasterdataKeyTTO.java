/*
 * Holds a masterdata key and its system ID, both fixed at construction, plus pool and group fields
 * that setters fill in later.
 */
package com.zenlaro.maf.remote.thrift;

/**
 * Transfer object of a masterdata key; pool and group are optional.
 */
public class MAFMasterdataKeyTTO {

	private String key;

	private long systemId;

	/**
	 * Stays 0, and pool name and group stay null, until their setters are called, because the
	 * constructor does not set them.
	 */
	private long poolID;

	private String poolName;

	private String group;

	public MAFMasterdataKeyTTO(String key, long systemId) {
		this.key = key;
		this.systemId = systemId;
	}

	public String getKey() {
		return key;
	}

	public long getSystemId() {
		return systemId;
	}

	public long getPoolID() {
		return poolID;
	}

	public void setPoolID(long poolID) {
		this.poolID = poolID;
	}

	public String getPoolName() {
		return poolName;
	}

	public void setPoolName(String poolName) {
		this.poolName = poolName;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}
}

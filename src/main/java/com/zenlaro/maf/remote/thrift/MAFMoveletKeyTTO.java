/*
 * Identifies a movelet by system ID, key and key extension, all fixed by the constructor with no
 * setters.
 */
package com.zenlaro.maf.remote.thrift;

/**
 * Transfer object of a movelet key.
 */
public class MAFMoveletKeyTTO {

	private long systemID;

	private String moveletKey;

	/**
	 * Stored as given, so it is null when the caller passes null.
	 */
	private String moveletKeyExtension;

	public MAFMoveletKeyTTO(long systemID, String moveletKey, String moveletKeyExtension) {
		this.systemID = systemID;
		this.moveletKey = moveletKey;
		this.moveletKeyExtension = moveletKeyExtension;
	}

	public long getSystemID() {
		return systemID;
	}

	public String getMoveletKey() {
		return moveletKey;
	}

	public String getMoveletKeyExtension() {
		return moveletKeyExtension;
	}
}

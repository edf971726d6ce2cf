/*
 * Identifies a participant by device address and system ID; both are set once in the constructor
 * and have no setters.
 */
package com.zenlaro.maf.remote.thrift;

/**
 * Transfer object of a participant key.
 */
public class MAFParticipantKeyTTO {

	private String deviceAddress;

	private long systemId;

	public MAFParticipantKeyTTO(String deviceAddress, long systemId) {
		this.deviceAddress = deviceAddress;
		this.systemId = systemId;
	}

	public String getDeviceAddress() {
		return deviceAddress;
	}

	public long getSystemId() {
		return systemId;
	}
}

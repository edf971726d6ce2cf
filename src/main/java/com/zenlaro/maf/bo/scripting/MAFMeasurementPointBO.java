package com.zenlaro.maf.bo.scripting;

import com.zenlaro.spring3utils.util.PartitionKey;

/**
 * Class representing a single measurement
 * point of an entity.
 * 
 */
public class MAFMeasurementPointBO {
	
	/** The unique identification**/
	private long _systemID;
	
	/** The partition associated **/
	private PartitionKey _partition;
	
	/** The key of the measurement point **/
	private String _key;
	
	/** The value of the point **/
	private String _value;

	public long getSystemID() {
		return _systemID;
	}

	public void setSystemID(long systemID) {
		this._systemID = systemID;
	}

	public PartitionKey getPartition() {
		return _partition;
	}

	public void setPartition(PartitionKey partition) {
		this._partition = partition;
	}

	public String getKey() {
		return _key;
	}

	public void setKey(String key) {
		this._key = key;
	}

	public String getValue() {
		return _value;
	}

	public void setValue(String value) {
		this._value = value;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("MAFCounterBO [systemID=");
		builder.append(_systemID);
		builder.append(", partition=");
		builder.append(_partition);
		builder.append(", key=");
		builder.append(_key);
		builder.append(", value=");
		builder.append(_value);
		builder.append("]");
		return builder.toString();
	}

	
}

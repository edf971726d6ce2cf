/*
 * Holds the replication counts of one system in a Serializable value that a StatisticsUpdater can
 * persist. Delete and update counts are replaced through setters, while the index count changes
 * only by adding. So a second set call keeps only the last value, but repeated increments add up.
 */
package com.zenlaro.statistics;

import java.io.Serializable;

/**
 * Counters of the attribute replication of one system: attributes deleted, updated and indexed.
 */
public class ReplicStatistic implements Serializable {

	private static final long serialVersionUID = 1L;

	private final long _systemId;
	private int _numberOfAttributeDeletes;
	private int _numberOfAttributeUpdates;
	private int _numberOfAttributeIndexes;

	public ReplicStatistic(long systemId) {
		_systemId = systemId;
	}

	public long getSystemId() {
		return _systemId;
	}

	public int getNumberOfAttributeDeletes() {
		return _numberOfAttributeDeletes;
	}

	public void setNumberOfAttributeDeletes(int numberOfAttributeDeletes) {
		_numberOfAttributeDeletes = numberOfAttributeDeletes;
	}

	public int getNumberOfAttributeUpdates() {
		return _numberOfAttributeUpdates;
	}

	public void setNumberOfAttributeUpdates(int numberOfAttributeUpdates) {
		_numberOfAttributeUpdates = numberOfAttributeUpdates;
	}

	public int getNumberOfAttributeIndexes() {
		return _numberOfAttributeIndexes;
	}

	/**
	 * Adds number to the running total, e.g. calls with 3 then 4 give 7; a negative number lowers
	 * it.
	 */
	public void incrNumberOfAttributeIndexes(int number) {
		_numberOfAttributeIndexes += number;
	}

	@Override
	public String toString() {
		// Yields e.g. ReplicStatistic [systemId=5, attributeDeletes=0, attributeUpdates=2,
		// attributeIndexes=7].
		StringBuilder builder = new StringBuilder();
		builder.append("ReplicStatistic [systemId=");
		builder.append(_systemId);
		builder.append(", attributeDeletes=");
		builder.append(_numberOfAttributeDeletes);
		builder.append(", attributeUpdates=");
		builder.append(_numberOfAttributeUpdates);
		builder.append(", attributeIndexes=");
		builder.append(_numberOfAttributeIndexes);
		builder.append("]");
		return builder.toString();
	}

}

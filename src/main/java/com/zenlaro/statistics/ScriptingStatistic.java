/*
 * Collects the scripting increments of one system in a Serializable value for
 * StatisticsUpdater.persistStatistics. Every counter starts at zero and changes only by adding.
 * Executions and exceptions go up by one per call, while execution time and the MAF index,
 * data-object and file-object figures add the amount passed. The system id is fixed at
 * construction, so an instance stays tied to that one system.
 */
package com.zenlaro.statistics;

import java.io.Serializable;

/**
 * Counters of the scripting of one system: script executions and the data the scripts stored. The counters are
 * increments to be added to the stored statistic.
 */
public class ScriptingStatistic implements Serializable {

	private static final long serialVersionUID = 1L;

	private final long _systemId;
	private long _numberOfEventScriptExecutions;
	/**
	 * Raised only by its own method; incrNumberOfEventScriptExecutions does not touch it, so
	 * callers count a failed run in each field they want it in.
	 */
	private long _eventScriptingExceptions;
	private long _timeOfEventScriptExecutions;
	private long _numberOfMAFDataIndices;
	private long _volumeOfMAFDataIndices;
	private long _numberOfMAFDataObjects;
	private long _volumeOfMAFDataObjects;
	private long _numberOfMAFFileObjects;
	private long _volumeOfMAFFileObjects;

	public ScriptingStatistic(long systemId) {
		_systemId = systemId;
	}

	public long getSystemId() {
		return _systemId;
	}

	public long getNumberOfEventScriptExecutions() {
		return _numberOfEventScriptExecutions;
	}

	public void incrNumberOfEventScriptExecutions() {
		_numberOfEventScriptExecutions++;
	}

	public long getEventScriptingExceptions() {
		return _eventScriptingExceptions;
	}

	public void incrEventScriptingExceptions() {
		_eventScriptingExceptions++;
	}

	public long getTimeOfEventScriptExecutions() {
		return _timeOfEventScriptExecutions;
	}

	/**
	 * Sums the passed durations with no unit conversion, e.g. 120 then 80 gives 200.
	 */
	public void incrTimeOfEventScriptExecutions(long time) {
		_timeOfEventScriptExecutions += time;
	}

	public long getNumberOfMAFDataIndices() {
		return _numberOfMAFDataIndices;
	}

	/**
	 * Number and volume of each MAF kind are separate fields, so a caller adding one record
	 * updates both, e.g. incrNumberOfMAFDataIndices(1) and incrVolumeOfMAFDataIndices(size).
	 */
	public void incrNumberOfMAFDataIndices(long number) {
		_numberOfMAFDataIndices += number;
	}

	public long getVolumeOfMAFDataIndices() {
		return _volumeOfMAFDataIndices;
	}

	public void incrVolumeOfMAFDataIndices(long volume) {
		_volumeOfMAFDataIndices += volume;
	}

	public long getNumberOfMAFDataObjects() {
		return _numberOfMAFDataObjects;
	}

	public void incrNumberOfMAFDataObjects(long number) {
		_numberOfMAFDataObjects += number;
	}

	public long getVolumeOfMAFDataObjects() {
		return _volumeOfMAFDataObjects;
	}

	public void incrVolumeOfMAFDataObjects(long volume) {
		_volumeOfMAFDataObjects += volume;
	}

	public long getNumberOfMAFFileObjects() {
		return _numberOfMAFFileObjects;
	}

	public void incrNumberOfMAFFileObjects(long number) {
		_numberOfMAFFileObjects += number;
	}

	public long getVolumeOfMAFFileObjects() {
		return _volumeOfMAFFileObjects;
	}

	public void incrVolumeOfMAFFileObjects(long volume) {
		_volumeOfMAFFileObjects += volume;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ScriptingStatistic [systemId=");
		builder.append(_systemId);
		builder.append(", eventScriptExecutions=");
		builder.append(_numberOfEventScriptExecutions);
		builder.append(", eventScriptingExceptions=");
		builder.append(_eventScriptingExceptions);
		builder.append(", timeOfEventScriptExecutions=");
		builder.append(_timeOfEventScriptExecutions);
		// Each MAF kind prints as number/volume, e.g. dataIndices=3/1200.
		builder.append(", dataIndices=");
		builder.append(_numberOfMAFDataIndices);
		builder.append("/");
		builder.append(_volumeOfMAFDataIndices);
		builder.append(", dataObjects=");
		builder.append(_numberOfMAFDataObjects);
		builder.append("/");
		builder.append(_volumeOfMAFDataObjects);
		builder.append(", fileObjects=");
		builder.append(_numberOfMAFFileObjects);
		builder.append("/");
		builder.append(_volumeOfMAFFileObjects);
		builder.append("]");
		return builder.toString();
	}

}

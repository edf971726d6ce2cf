package com.zenlaro.monitoring;

/**
 * Severity of a monitoring message, from the least to the most severe.
 */
public enum MonitoringSeverity {
	DEBUG, INFO, WARNING, ERROR, FATAL
}

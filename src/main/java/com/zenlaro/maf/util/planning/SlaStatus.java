package com.zenlaro.maf.util.planning;

/**
 * Status of a task against its SLA; the SLA matrix holds a time threshold per status.
 */
public enum SlaStatus {
    CRITICAL, RELEVANT, NONE, WARNING
}

/*
 * Calendar item fixed in one constructor call; nothing checks that the end date lies after the
 * start date.
 */
package com.zenlaro.maf.remote.thrift;

/**
 * Transfer object of a calendar item; dates in ms since the epoch.
 */
public class MAFCalendarItemBOTTO {

	private String displayLabel;

	private String status;

	private String reference;

	/**
	 * Plain millisecond count, e.g. 86400000 lies one day after the epoch.
	 */
	private long startDate;

	private long endDate;

	/**
	 * Its getter is named isIsOpen, after this field name.
	 */
	private boolean isOpen;

	public MAFCalendarItemBOTTO(String displayLabel, String status, String reference, long startDate, long endDate, boolean isOpen) {
		this.displayLabel = displayLabel;
		this.status = status;
		this.reference = reference;
		this.startDate = startDate;
		this.endDate = endDate;
		this.isOpen = isOpen;
	}

	public String getDisplayLabel() {
		return displayLabel;
	}

	public String getStatus() {
		return status;
	}

	public String getReference() {
		return reference;
	}

	public long getStartDate() {
		return startDate;
	}

	public long getEndDate() {
		return endDate;
	}

	public boolean isIsOpen() {
		return isOpen;
	}
}

/*
 * Bundles one month's calendar items with the start and end of the period they cover; all four
 * values are fixed by the constructor and only read afterwards.
 */
package com.zenlaro.maf.remote.thrift;

import java.util.Set;

/**
 * Transfer object of a month view; dates in ms since the epoch.
 */
public class MAFMonthViewBOTTO {

	private int month;

	/**
	 * Stored and returned exactly as passed, without a copy.
	 */
	private Set<MAFCalendarItemBOTTO> monthEntries;

	private long startDate;

	private long endDate;

	public MAFMonthViewBOTTO(int month, Set<MAFCalendarItemBOTTO> monthEntries, long startDate, long endDate) {
		this.month = month;
		this.monthEntries = monthEntries;
		this.startDate = startDate;
		this.endDate = endDate;
	}

	public int getMonth() {
		return month;
	}

	public Set<MAFCalendarItemBOTTO> getMonthEntries() {
		return monthEntries;
	}

	public long getStartDate() {
		return startDate;
	}

	public long getEndDate() {
		return endDate;
	}
}

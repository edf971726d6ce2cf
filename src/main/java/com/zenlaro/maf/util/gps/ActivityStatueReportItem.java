package com.zenlaro.maf.util.gps;

/**
 * One run of a single statue value of a tracking entity: its start, end, locations and number of points.
 */
public class ActivityStatueReportItem {
	private Long start;
	private Long end;
	private int count = 1;
	private String firstLocation;
	private String lastLocation;

	public ActivityStatueReportItem(final Long start) {
		this.start = start;
	}

	public Long getStart() {
		return this.start;
	}

	public Long getEnd() {
		return this.end;
	}

	public void setEnd(final Long end) {
		this.end = end;
	}

	public void addCont() {
		this.count++;
	}

	public int getCount() {
		return this.count;
	}

	public void setCount(final int count) {
		this.count = count;
	}

	public String getFirstLocation() {
		return this.firstLocation;
	}

	public void setFirstLocation(final String firstLocation) {
		this.firstLocation = firstLocation;
	}

	public String getLastLocation() {
		return this.lastLocation;
	}

	public void setLastLocation(final String lastLocation) {
		this.lastLocation = lastLocation;
	}
}

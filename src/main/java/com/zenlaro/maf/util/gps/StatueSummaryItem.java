/*
 * Collects timing data for one statue value: a start time, a last time and a running sum of
 * durations. start and last are boxed and stay null until set. addDuration adds to sum, which
 * starts at 0 and has no setter.
 */
package com.zenlaro.maf.util.gps;

public class StatueSummaryItem {
	private String statueValue;
	private Long start;
	private Long last;
	private long sum = 0;

	public StatueSummaryItem(final String statue) {
		this.statueValue = statue;

	}

	public String getStatueValue() {
		return this.statueValue;
	}

	public void setStatueValue(final String statueValue) {
		this.statueValue = statueValue;
	}

	public Long getStart() {
		return this.start;
	}

	public void setStart(final long start) {
		this.start = start;
	}

	public long getSum() {
		return this.sum;
	}

	public Long getLast() {
		return this.last;
	}

	public void setLast(final long last) {
		this.last = last;
	}

	/**
	 * Calls accumulate, so addDuration(500) followed by addDuration(250) leaves a sum of 750.
	 */
	public void addDuration(final long duration) {
		this.sum += duration;
	}
}

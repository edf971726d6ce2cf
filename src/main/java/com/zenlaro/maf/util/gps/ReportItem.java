/*
 * One row of a GPS report, built by one of three constructors: a single timestamped value, a
 * statue run with end and duration, or a change from a before to an after value. Fields a
 * constructor does not take stay null, and action and description are set afterwards.
 */
package com.zenlaro.maf.util.gps;

/**
 * One row of a GPS report: a value, a statue run or a statue change between start and end.
 */
public class ReportItem {
	/**
	 * Boxed so unset ones read as null; the constructors take primitives, so the values they do
	 * set are never null.
	 */
	private Long start;
	private Long end;
	private String statue;
	private String before;
	private String after;
	private Long duration;
	private String action;
	private String description;

	public ReportItem(final long timestamp, final String value) {
		this.start = timestamp;
		this.statue = value;
	}

	public ReportItem(final long start, final long end, final String statue, final long duration) {
		this.start = start;
		this.end = end;
		this.statue = statue;
		this.duration = duration;
	}

	public ReportItem(final long start, final long end, final String before, final String after, final long duration) {
		this.start = start;
		this.end = end;
		this.before = before;
		this.after = after;
		this.duration = duration;
	}

	public Long getStart() {
		return this.start;
	}

	public Long getEnd() {
		return this.end;
	}

	public String getStatue() {
		return this.statue;
	}

	public String getBefore() {
		return this.before;
	}

	public String getAfter() {
		return this.after;
	}

	public Long getDuration() {
		return this.duration;
	}

	public String getAction() {
		return this.action;
	}

	public void setAction(final String action) {
		this.action = action;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}
}

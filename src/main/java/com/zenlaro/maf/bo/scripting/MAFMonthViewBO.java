package com.zenlaro.maf.bo.scripting;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Month view. Will pile all item for a given month.
 */
public class MAFMonthViewBO {

	/**
	 * The start day for this month bo
	 */
	private final Date _start;
	
	/**
	 * The end day for this month bo
	 */
	private final Date _end;
	
	/**
	 * The month
	 */
	private final int _month;
	
	/**
	 * All entries for this month
	 */
	private Set<MAFCalendarItemBO> _monthEntries;
	
	

	public MAFMonthViewBO(int month, Date start, Date end) {
		this._month = month;
		this._end = end;
		this._start = start;
		this._monthEntries = new HashSet<MAFCalendarItemBO>();
	}
	
	public void setMonthEntries(Set<MAFCalendarItemBO> entries) {
		this._monthEntries = entries;
	}
	
	public void addMonthEntries(Set<MAFCalendarItemBO> entries) {
		this._monthEntries.addAll(entries);
	}

	public int getMonth() {
		return _month;
	}

	public Set<MAFCalendarItemBO> getEntries() {
		return _monthEntries;
	}
	
	public Date getStart() {
		return _start;
	}

	public Date getEnd() {
		return _end;
	}
	
	public void addEntry(MAFCalendarItemBO entry) {
		this._monthEntries.add(entry);
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("MAFMonthViewBO [start=");
		builder.append(_start);
		builder.append(", end=");
		builder.append(_end);
		builder.append(", month=");
		builder.append(_month);
		builder.append(", totalEntries=");
		builder.append(_monthEntries.size());
		builder.append("]");
		return builder.toString();
	}

}

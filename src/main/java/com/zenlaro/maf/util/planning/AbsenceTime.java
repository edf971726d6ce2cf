/*
 * Holds one serializable absence entry of a resource: a description, a start value, a duration and
 * a separate server start value, all boxed and possibly null.
 */
package com.zenlaro.maf.util.planning;

import java.io.Serializable;

public class AbsenceTime implements Serializable{

	private static final long serialVersionUID = -6938327604417624208L;

	private String _description;

	private Long _start;
	
	private Long _startServer;

	private Long _duration;
	
	/**
	 * Parameter order is description, start, duration, server start, which differs from field
	 * order; swapping the last two still compiles because both are Long.
	 */
	public AbsenceTime(String aDescription, Long aStart, Long aDuration, Long aStartServer) {
		
		_description = aDescription;
		_start = aStart;
		_duration = aDuration;
		_startServer = aStartServer;
	}

	public String getDescription() {
		return _description;
	}


	public void setDescription(String description) {
		_description = description;
	}


	public Long getStart() {
		return _start;
	}


	public void setStart(Long start) {
		_start = start;
	}


	public Long getDuration() {
		return _duration;
	}


	public void setDuration(Long duration) {
		_duration = duration;
	}

	
	/**
	 * Server start has no setter, so only the constructor sets it.
	 */
	public Long getStartServer() {
		return _startServer;
	}


	
	@Override
	public String toString() {
		return "AbsenceTime [_description=" + _description + ", _start="
				+ _start + ", _startServer=" + _startServer + ", _duration="
				+ _duration + "]";
	}

}

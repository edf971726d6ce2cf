/*
 * Mutable transfer object of a leave request, filled through setters after the no-argument
 * constructor. The event days, day count and names stay strings, while the request and reply dates
 * are long values and isOpen is a primitive flag.
 */
package com.zenlaro.maf.remote.thrift;

/**
 * Transfer object of a leave request; dates in ms since the epoch, Long.MIN_VALUE for none.
 */
public class MAFLeaveRequestBOTTO {

	/**
	 * Kept as text; this class neither parses nor checks the order of start and end day.
	 */
	private String eventEndDay;

	private String eventStartDay;

	private String message;

	/**
	 * A string, so a count such as 2.5 passes through unparsed.
	 */
	private String numDays;

	private String requestKey;

	private String requester;

	private String requesterName;

	private String sender;

	private String status;

	/**
	 * A primitive long is 0 on a new object, not Long.MIN_VALUE, so a reply date never set reads
	 * as the epoch unless a caller sets the marker.
	 */
	private long replyDate;

	private long requestDate;

	/**
	 * Primitive, so false until set.
	 */
	private boolean isOpen;

	public MAFLeaveRequestBOTTO() {
	}

	public String getEventEndDay() {
		return eventEndDay;
	}

	public void setEventEndDay(String eventEndDay) {
		this.eventEndDay = eventEndDay;
	}

	public String getEventStartDay() {
		return eventStartDay;
	}

	public void setEventStartDay(String eventStartDay) {
		this.eventStartDay = eventStartDay;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getNumDays() {
		return numDays;
	}

	public void setNumDays(String numDays) {
		this.numDays = numDays;
	}

	public String getRequestKey() {
		return requestKey;
	}

	public void setRequestKey(String requestKey) {
		this.requestKey = requestKey;
	}

	public String getRequester() {
		return requester;
	}

	public void setRequester(String requester) {
		this.requester = requester;
	}

	public String getRequesterName() {
		return requesterName;
	}

	public void setRequesterName(String requesterName) {
		this.requesterName = requesterName;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public long getReplyDate() {
		return replyDate;
	}

	public void setReplyDate(long replyDate) {
		this.replyDate = replyDate;
	}

	public long getRequestDate() {
		return requestDate;
	}

	public void setRequestDate(long requestDate) {
		this.requestDate = requestDate;
	}

	public boolean isIsOpen() {
		return isOpen;
	}

	public void setIsOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
}

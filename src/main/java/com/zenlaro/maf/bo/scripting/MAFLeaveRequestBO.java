package com.zenlaro.maf.bo.scripting;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Class representing all the details of a leave request.
 * 
 */
public class MAFLeaveRequestBO { 

	/* static headers **/
	public static final String STATUS = "Status";
	public static final String REQUEST_DATE = "Request Date";
	public static final String REPLY_DATE = "Reply Date";
	public static final String EVENT_START_DAY = "Start Date";
	public static final String EVENT_END_DAY = "Return Date";
	// Request id will be kept hidden
	public static final String REQUEST_KEY = "id";
	public static final String NUM_DAYS = "Days";
	public static final String MESSAGE = "Message";
	public static final String USER = "User";
	public static final String REQUEST = "Request";
	public static final String WORKFLOW = "Workflow";
	public static final String DEFAULT = "";
	
	
	// Possible values for the statuses
	public static final String APPROVED = "APPROVED";
	public static final String AUTO_APPROVED = "AUTO_APPROVED";
	public static final String CANCELED = "CANCELED";
	public static final String PENDING = "PENDING";
	public static final String PROCESSING = "PROCESSING";
	public static final String REQUESTED = "REQUESTED";
	
	// Important keys in content maps
	public static final String REQUESTER = "REQUESTER";
	public static final String APPROVER = "APPROVER";
	
	// For summary
	public static final String DAYS_APPROVED = "Approved";
	public static final String DAYS_CANCELED = "Canceled";
	public static final String DAYS_PENDING = "Pending";
	public static final String DAYS_TOTAL = "Total";
	public static final String DAYS_REST = "Rest";

	
	// User Stuff
	public static final String REQUESTER_NAME = "Name";
	public static final String REQUESTER_ID = "User Id";

	/**
	 * The current status, in string format.
	 */
	private String status;

	/**
	 * The request date, in date format.
	 */
	private Date requestDate;

	/**
	 * The reply date of the event, in date format.
	 */
	private Date replyDate;

	/**
	 * The starting day for the event, in string format
	 */
	private String eventStartDay;

	/**
	 * The ending day for the event, in string format
	 */
	private String eventEndDay;

	/**
	 * Some key for recovery
	 */
	private String requestKey;

	/**
	 * The number of days this particular leaveRequest represents
	 */
	private String numDays;

	/**
	 * The message, in string format
	 */
	private String message;

	/**
	 * The requester name.
	 */
	private String requesterName;
	
	/**
	 * The employee id of this request.
	 */
	private String requester;
	

	/**
	 * The sender for this particular leave
	 * request.
	 */
	private String sender;

	/**
	 * Flag to show as open.
	 */
	private boolean isOpen;
	
	
	/**
	 * Will retrieve the static structure
	 * of the fields of a request
	 * @return the fields of each group, by position
	 */
	public static LinkedHashMap<String,LinkedHashMap<Integer,String>> getRequestFieldStructure() {
		LinkedHashMap<String,LinkedHashMap<Integer,String>> groupOrderFields = new LinkedHashMap<>();
		groupOrderFields.put(WORKFLOW, new LinkedHashMap<Integer, String>());
		groupOrderFields.put(REQUEST, new LinkedHashMap<Integer, String>());
		groupOrderFields.put(USER,new LinkedHashMap<Integer, String>());
		
		groupOrderFields.get(WORKFLOW).put(0, STATUS);
		groupOrderFields.get(WORKFLOW).put(1, REQUEST_DATE);
		groupOrderFields.get(WORKFLOW).put(2, REPLY_DATE);
		groupOrderFields.get(WORKFLOW).put(3, MESSAGE);
		
		groupOrderFields.get(REQUEST).put(0, EVENT_START_DAY);
		groupOrderFields.get(REQUEST).put(1, EVENT_END_DAY);
		groupOrderFields.get(REQUEST).put(2, NUM_DAYS);
		
		groupOrderFields.get(USER).put(0, REQUESTER_NAME);
		groupOrderFields.get(USER).put(1, DAYS_REST);
		groupOrderFields.get(USER).put(2, DAYS_PENDING);
		groupOrderFields.get(USER).put(3, DAYS_APPROVED);
		groupOrderFields.get(USER).put(4, DAYS_CANCELED);
		groupOrderFields.get(USER).put(5, DAYS_TOTAL);
		
		return groupOrderFields;
	}
	
	
	/**
	 * Will return the list of hidden fields
	 * @return the hidden fields
	 */
	public static List<String> getHiddenFieldsList() {
		List<String> hiddenList = new ArrayList<String>();
		hiddenList.add(REQUEST_KEY);
		hiddenList.add(REQUESTER_ID);
		return hiddenList;
	}
	
	/* 
	 * Will return the minimum headers
	 * @return the minimum headers
	 */
	public static List<String> getMinimumHeaders() {
		List<String> minimumHeaders = new ArrayList<String>();
		minimumHeaders.add(REQUESTER_NAME);
		minimumHeaders.add(DAYS_REST);
		minimumHeaders.add(DAYS_TOTAL);
		minimumHeaders.add(EVENT_START_DAY);
		minimumHeaders.add(EVENT_END_DAY);
		minimumHeaders.add(NUM_DAYS);
		minimumHeaders.add(STATUS);
		return minimumHeaders;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public boolean isOpen() {
		return isOpen;
	}


	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
	
	
	public void setStatus(String status) {
		this.status = status;
	}


	public void setRequestDate(Date requestDate) {
		this.requestDate = requestDate;
	}


	public void setReplyDate(Date replyDate) {
		this.replyDate = replyDate;
	}

	public void setEventStartDay(String eventStartDay) {
		this.eventStartDay = eventStartDay;
	}



	public void setEventEndDay(String eventEndDay) {
		this.eventEndDay = eventEndDay;
	}



	public void setRequestKey(String requestKey) {
		this.requestKey = requestKey;
	}



	public void setNumDays(String numDays) {
		this.numDays = numDays;
	}



	public void setMessage(String message) {
		this.message = message;
	}



	public void setRequesterName(String requesterName) {
		this.requesterName = requesterName;
	}



	public void setRequester(String requester) {
		this.requester = requester;
	}



	public String getStatus() {
		return status;
	}

	
	public Date getRequestDate() {
		return requestDate;
	}

	
	public Date getReplyDate() {
		return replyDate;
	}

	
	public String getEventStartDay() {
		return eventStartDay;
	}

	
	public String getEventEndDay() {
		return eventEndDay;
	}

	
	public String getRequestKey() {
		return requestKey;
	}

	
	public String getNumDays() {
		return numDays;
	}

	
	public String getMessage() {
		return message;
	}

	
	public String getRequesterName() {
		return requesterName;
	}

	
	public String getRequester() {
		return requester;
	}

	/**
	 * Will return a mapping of the colors for the available states
	 * @return the map of colors for the states
	 */
	public static Map<String,String> getCustomStatusColors() {
		Map<String,String> customStatusColors = new HashMap<String,String>();
		customStatusColors.put(AUTO_APPROVED, "#80dc90");
		customStatusColors.put(APPROVED, "#2cc546");
		customStatusColors.put(CANCELED, "#ee6868");
		customStatusColors.put( PENDING, "#b2d0e1");
		customStatusColors.put(PROCESSING, "#7fb1cd");
		return customStatusColors;
	}
	
	
}

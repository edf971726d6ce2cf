package com.zenlaro.maf.bo.scripting;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Class representing a calendar item.
 * 
 * NOTE: this BO does not have a super class
 * 
 */
public class MAFCalendarItemBO {

	private final List<String> _parentEntities = new ArrayList<String>();

	/**
	 * The displayable name of the
	 * calendar item, in string format.
	 */
	private final String _displayLabel;

	
	/**
	 * The status of this calendar item, in string format.
	 */
	private final String _status;

	/**
	 * The UUID reference of this calendar item.
	 */
	private UUID _reference;

	/**
	 * The start date of the calendar item,
	 * in date format.
	 */
	private final Date _start;

	/**
	 * The ending date of the calendar item,
	 * in date format.
	 */
	private final Date _end;

	/** 
	 * Flag to show as open.
	 */
	private boolean _isOpen;

	/**
	 * The viewing role, in string format, if any.
	 */
	private String _viewingRole;

	public MAFCalendarItemBO(String displayLabel, Date start, Date end, String status) {
		_displayLabel = displayLabel;
		_start = start;
		_end = end;
		_status = status;
	}
	
	public MAFCalendarItemBO(String displayLabel, Date start, Date end, String status, UUID reference) {
		_displayLabel = displayLabel;
		_start = start;
		_end = end;
		_reference = reference;
		_status = status;
	}
	
	public List<String> getParentEntites() {
		return _parentEntities;
	}

	public void addParent(String parent) {
		_parentEntities.add(parent);
	}

	public String getViewingRole() {
		return _viewingRole;
	}

	public void setViewingRole(String _viewingRole) {
		this._viewingRole = _viewingRole;
	}

	public boolean isOpen() {
		return _isOpen;
	}

	public void setOpen(boolean isOpen) {
		this._isOpen = isOpen;
	}

	public String getStatus() {
		return _status;
	}
	
	
	public Date getStart() {
		return _start;
	}

	
	public Date getEnd() {
		return _end;
	}
	
	/** Will lookup the difference in days
	* Will return negative value if is a not-valid interval
	* */
	public int getRange() {
		int days = (int) ((_end.getTime() - _start.getTime()) / (1000 * 60 * 60 * 24));
		
		return days;
	}
	
	public String getDisplayLabel() {
		return _displayLabel;
	}
	
	
	public UUID getReference() {
		return _reference;
	}
	
	public void setReference(UUID reference) {
		this._reference = reference;
	}
}

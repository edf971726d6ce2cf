/*
 * Holds one serial-generation order: its id, the owning organization, creation and last-status
 * times, the SerialConfig, status, message and the list of produced ids, all exposed through plain
 * getters and setters. Orders sort by creation time through compareTo, and toString prints every
 * field except the id list.
 */
package com.zenlaro.portal.scripting.se.order;

import com.google.common.collect.ComparisonChain;
import com.zenlaro.portal.scripting.se.generator.SerialConfig;

import java.util.List;
import java.util.UUID;

public class SEOrder implements Comparable<SEOrder> {

	private UUID _orderid;

	private UUID _organizationid;

	private long _timeCreated;

	private long _timeLastStatusUpdate;

	private SerialConfig _config;

	private SEOrderStatus _status;

	private String _message;

	private List<String> _ids;

	public UUID getID() {
		return this._orderid;
	}

	public void setID(UUID orderid) {
		this._orderid = orderid;
	}

	public long getTimeCreated() {
		return this._timeCreated;
	}

	public void setTimeCreated(long timeCreated) {
		this._timeCreated = timeCreated;
	}

	public long getTimeLastUpdate() {
		return this._timeLastStatusUpdate;
	}

	public void setTimeLastUpdate(long timeLastStatusUpdate) {
		this._timeLastStatusUpdate = timeLastStatusUpdate;
	}

	public SerialConfig getConfig() {
		return this._config;
	}

	public void setConfig(SerialConfig config) {
		this._config = config;
	}

	public SEOrderStatus getStatus() {
		return this._status;
	}

	public void setStatus(SEOrderStatus status) {
		this._status = status;
	}

	public String getMessage() {
		return this._message;
	}

	public void setMessage(String message) {
		this._message = message;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes to it show up in this order.
	 */
	public List<String> getIDs() {
		return this._ids;
	}

	public void setIDs(List<String> ids) {
		this._ids = ids;
	}

	public UUID getOrganizationID() {
		return _organizationid;
	}

	public void setOrganizationID(UUID organizationid) {
		this._organizationid = organizationid;
	}

	/**
	 * Orders only by _timeCreated, ascending; two orders with equal _timeCreated compare as 0 even
	 * when every other field differs, so a sorted set would keep just one of them.
	 */
	@Override
	public int compareTo(SEOrder that) {
		return ComparisonChain.start().compare(this._timeCreated, that._timeCreated).result();
	}

	@Override
	public String toString() {
		return "SEOrder [orderid=" + _orderid + ", organizationid=" + _organizationid + ", timeCreated=" + _timeCreated + ", timeLastStatusUpdate=" + _timeLastStatusUpdate + ", config=" + _config + ", status=" + _status + ", message=" + _message + "]";
	}
}

package com.zenlaro.monitoring;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * A message for the monitoring store: who sent it, for which system, how severe, what kind of event, the text and
 * additional named values (short values and large ones, the LOB values).
 */
public class MonitoringMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private byte _sender;
	private long _systemID;
	private MonitoringSeverity _severity;
	private MonitoringEventType _eventType;
	private String _message;
	private Date _creationTime;
	private final Map<String, String> _values = new TreeMap<String, String>();
	private final Map<String, String> _lobValues = new TreeMap<String, String>();

	public MonitoringMessage() {
	}

	public byte getSender() {
		return _sender;
	}

	public void setSender(byte sender) {
		_sender = sender;
	}

	public long getSystemID() {
		return _systemID;
	}

	public void setSystemID(long systemID) {
		_systemID = systemID;
	}

	public MonitoringSeverity getSeverity() {
		return _severity;
	}

	public void setSeverity(MonitoringSeverity severity) {
		_severity = severity;
	}

	public MonitoringEventType getEventType() {
		return _eventType;
	}

	public void setEventType(MonitoringEventType eventType) {
		_eventType = eventType;
	}

	public String getMessage() {
		return _message;
	}

	public void setMessage(String message) {
		_message = message;
	}

	public Date getCreationTime() {
		return _creationTime;
	}

	public void setCreationTime(Date creationTime) {
		_creationTime = creationTime;
	}

	/**
	 * Sets a short named value; a <code>null</code> value removes the name.
	 */
	public void setValue(String name, String value) {
		if (value == null) {
			_values.remove(name);
		} else {
			_values.put(name, value);
		}
	}

	public String getValue(String name) {
		return _values.get(name);
	}

	public Map<String, String> getValues() {
		return _values;
	}

	/**
	 * Sets a large named value (stack trace, trace, source); a <code>null</code> value removes the name.
	 */
	public void setLOBValue(String name, String value) {
		if (value == null) {
			_lobValues.remove(name);
		} else {
			_lobValues.put(name, value);
		}
	}

	public String getLOBValue(String name) {
		return _lobValues.get(name);
	}

	public Map<String, String> getLOBValues() {
		return _lobValues;
	}

	/**
	 * @return the message on one line: time, system, severity, event type, sender, text and the short values (the LOB
	 *         values only by name)
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("MonitoringMessage [time=");
		builder.append(_creationTime);
		builder.append(", systemID=");
		builder.append(_systemID);
		builder.append(", severity=");
		builder.append(_severity);
		builder.append(", eventType=");
		builder.append(_eventType);
		builder.append(", sender=");
		builder.append(_sender);
		builder.append(", message=");
		builder.append(oneLine(_message));
		for (Map.Entry<String, String> entry : _values.entrySet()) {
			builder.append(", ");
			builder.append(entry.getKey());
			builder.append("=");
			builder.append(oneLine(entry.getValue()));
		}
		if (!_lobValues.isEmpty()) {
			builder.append(", lobValues=");
			builder.append(_lobValues.keySet());
		}
		builder.append("]");
		return builder.toString();
	}

	private static String oneLine(String text) {
		return text == null ? null : text.replace('\r', ' ').replace('\n', ' ');
	}

}
